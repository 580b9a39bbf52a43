/*
 * Downloads one named event file and returns its body stream with the length the server declared.
 */
package com.alsadex.requesters.v3.impl;

import android.net.Uri;

import com.alsadex.requesters.RequestResult;
import com.alsadex.requesters.RequesterFactory;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;

import java.net.HttpURLConnection;

/**
 * Downloads an event file named by an update message.
 */
public class EventRequester {

    public RequestResult request(long eventId, String file) throws RequesterException, NetworkException {
        // Uri.encode escapes the name, slashes included, so it stays one path segment.
        HttpURLConnection connection = RequesterFactory.send("GET", "/events/" + eventId + "/files/" + Uri.encode(file), null);
        // read runs first and throws on an error status. getContentLengthLong is -1 when no length
        // is sent.
        return new RequestResult(RequesterFactory.read(connection), connection.getContentLengthLong());
    }
}
