package com.alsadex.utils;

import com.alsadex.Application;
import com.alsadex.models.LeadsQRCode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * The QR code payload's own encoding: percent-encoded, and optionally a Caesar cipher whose key is
 * stored with the event's QR code settings.
 */
public class StringCodec {

    /**
     * Percent-decodes the value ('+' stays '+'); "" when it cannot be decoded.
     */
    public static String decode(String value) {
        try {
            // '+' is escaped first so URLDecoder keeps it instead of turning it into a space; a
            // bad escape like "%zz" gives "".
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * With the stored QR code's encrypt name "caesar_cipher", shifts each letter back by its key;
     * otherwise returns the value as it is.
     */
    public static String decrypt(String value) {
        List<LeadsQRCode> qrCodes = Application.getInstance().getDaoSession().getLeadsQRCodeDao().loadAll();
        if (qrCodes.isEmpty()) {
            return value;
        }
        LeadsQRCode qrCode = qrCodes.get(qrCodes.size() - 1);
        if (!"caesar_cipher".equals(qrCode.getEncryptName())) {
            return value;
        }
        // A missing key means no shift; e.g. key 29 becomes 3, and 'd' then becomes 'a'.
        int key = qrCode.getEncryptKey() == null ? 0 : qrCode.getEncryptKey() % 26;
        StringBuilder result = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                // Adding 26 keeps the sum non-negative, negative keys included, since key lies
                // between -25 and 25.
                c = (char) ('a' + (c - 'a' - key + 26) % 26);
            } else if (c >= 'A' && c <= 'Z') {
                c = (char) ('A' + (c - 'A' - key + 26) % 26);
            }
            result.append(c);
        }
        return result.toString();
    }
}
