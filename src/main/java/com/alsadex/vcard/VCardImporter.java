/*
 * Parses a scanned code with zxing into address-book fields, copies them onto a new LeadsEncounter
 * and hands it to ScanResultHandler, which saves it for the given event.
 */
package com.alsadex.vcard;

import android.app.Activity;
import android.text.TextUtils;

import com.alsadex.handlers.ScanResultHandler;
import com.alsadex.models.LeadsEncounter;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Stores a scanned vCard as a lead of the event.
 */
public class VCardImporter {
    private final Activity activity;
    private final long eventId;

    public VCardImporter(Activity activity, long eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    /**
     * Name, company, function, and the addresses, phones and mails each joined with \u001D.
     */
    public void importVCard(Result result) {
        // The cast expects an address-book result such as a vCard; a scan that parses to another
        // type throws ClassCastException here.
        AddressBookParsedResult card = (AddressBookParsedResult) ResultParser.parseResult(result);
        LeadsEncounter lead = new LeadsEncounter();
        lead.setName(join(card.getNames()));
        lead.setCompany(card.getOrg());
        lead.setFunction(card.getTitle());
        lead.setAddress(join(card.getAddresses()));
        lead.setPhone(join(card.getPhoneNumbers()));
        lead.setMail(join(card.getEmails()));
        new ScanResultHandler(activity, eventId).saveLead(lead);
    }

    private static String join(String[] values) {
        return values == null ? null : TextUtils.join("\u001D", values);
    }
}
