package com.alsadex.mappers.base;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.entities.UpdateMessage;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.update.ResultHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the server's JSON answers: the update check's message, and an event file, which its
 * ResultHandler stores.
 */
public class Mapper {
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * Must be set before parseEvent, which calls it without a null check.
     */
    private ResultHandler resultHandler;

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public UpdateMessage parseUpdate(InputStream stream, long eventId) throws MapperException {
        try {
            return mapper.readValue(stream, UpdateMessage.class);
        } catch (IOException e) {
            throw new MapperException(e);
        }
    }

    /**
     * Hands the event file to the ResultHandler and returns the file's "version" (0 when it has
     * none).
     */
    public int parseEvent(InputStream stream, long eventId, boolean overwrite, long size) throws MapperException {
        try {
            // The whole file is read into one tree that both the handler and the version read use.
            JsonNode body = mapper.readTree(stream);
            resultHandler.handleEvent(body, overwrite, size);
            // A missing or non-numeric version gives 0; it is read only after the handler returns.
            return body.path("version").asInt(0);
        } catch (IOException e) {
            // Only IOException is wrapped; unchecked errors from the handler pass through.
            throw new MapperException(e);
        }
    }
}
