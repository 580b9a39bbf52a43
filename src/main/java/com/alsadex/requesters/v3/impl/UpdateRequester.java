package com.alsadex.requesters.v3.impl;

import com.alsadex.Application;
import com.alsadex.requesters.RequesterFactory;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;

import java.io.InputStream;

/**
 * Asks the server for an event file newer than the stored event version.
 */
public class UpdateRequester {

    public InputStream request(long eventId) throws RequesterException, NetworkException {
        // The stored version goes in the query: version 12 of event 7 asks
        // "/events/7/update?version=12".
        int version = Application.getInstance().getEventVersion(eventId);
        return RequesterFactory.read(RequesterFactory.send("GET", "/events/" + eventId + "/update?version=" + version, null));
    }
}
