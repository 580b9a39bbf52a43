package com.alsadex.auth;

import com.alsadex.requesters.LicenseRequester;
import com.alsadex.requesters.exceptions.NetworkException;

/**
 * Consumes a leads licence of the event: the server's reply, "{}" when it granted one.
 */
public class LicenseConsumer {
    private final LicenseRequester requester;

    public LicenseConsumer(LicenseRequester requester) {
        this.requester = requester;
    }

    /**
     * Returns the requester's reply unchanged, and a NetworkException from the requester
     * propagates to the caller.
     */
    public String consume(long eventId) throws NetworkException {
        return requester.request(eventId);
    }
}
