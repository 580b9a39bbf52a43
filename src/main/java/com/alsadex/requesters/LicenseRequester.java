package com.alsadex.requesters;

import com.alsadex.requesters.exceptions.NetworkException;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Asks the server for a leads licence ("licence" mode, else the free one).
 */
public class LicenseRequester {
    private final boolean isLicence;

    public LicenseRequester(boolean isLicence) {
        this.isLicence = isLicence;
    }

    /**
     * The reply's body, a refusal's too.
     */
    public String request(long eventId) throws NetworkException {
        // The body is {"licence":true} or {"licence":false}.
        HttpURLConnection connection = RequesterFactory.send("POST", "/events/" + eventId + "/licence",
                "{\"licence\":" + isLicence + "}");
        try {
            // From status 400 up the error stream is read, so a refusal's body is returned instead
            // of thrown.
            return RequesterFactory.readText(connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream());
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }
}
