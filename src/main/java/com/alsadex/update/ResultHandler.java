/*
 * Writes a parsed event body into that event's database by building a BodyWriter on the event's
 * session with the given size and overwrite flag.
 */
package com.alsadex.update;

import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.mappers.sync.BodyWriter;

import java.io.IOException;

/**
 * Stores a parsed event file in that event's database.
 */
public class ResultHandler {
    private final Application application;
    private final long eventId;

    public ResultHandler(Application application, long eventId) {
        this.application = application;
        this.eventId = eventId;
    }

    public void handleEvent(JsonNode body, boolean overwrite, long size) throws IOException {
        // A new writer is made on each call, so no writer state carries over between events or
        // calls.
        new BodyWriter(size, application.getDaoSession(eventId), eventId, overwrite).write(body);
    }
}
