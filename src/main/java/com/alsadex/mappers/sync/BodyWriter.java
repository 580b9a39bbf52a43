/*
 * Runs its steps in a fixed order: lists, modules, cacheId, then version, each only when its key
 * is present. An exception in any step stops the rest, and what earlier steps stored stays, since
 * each module is written in its own transaction.
 */
package com.alsadex.mappers.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.RootData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import timber.log.Timber;

/**
 * Stores an event's content body in its database: "lists" through ListSyncMapper, each entity
 * array under "modules" (keyed by the entity's class name) into its DAO, "cacheId" into RootData
 * and "version" as the event's data version.
 */
public class BodyWriter {
    private final long length;
    private final DaoSession session;
    private final long eventId;
    private final boolean overwrite;
    private final SyncMapper.TreeMapper mapper = new SyncMapper.TreeMapper();

    public BodyWriter(long length, DaoSession session, long eventId, boolean overwrite) {
        this.length = length;
        this.session = session;
        this.eventId = eventId;
        this.overwrite = overwrite;
    }

    public void write(InputStream stream) throws IOException {
        write(mapper.readTree(stream));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void write(JsonNode body) throws IOException {
        Timber.d("Storing %d bytes of content for event %d", length, eventId);
        if (body.hasNonNull("lists")) {
            try {
                // Lists are parsed with account 0. A MapperException is rewrapped so that write
                // throws only IOException.
                new ListSyncMapper(eventId, session, 0, overwrite).parse(body.get("lists").traverse(mapper));
            } catch (MapperException e) {
                throw new IOException(e);
            }
        }
        // A missing "modules" key gives an empty iterator, so a body with no modules stores
        // nothing here.
        for (Iterator<Map.Entry<String, JsonNode>> it = body.path("modules").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> module = it.next();
            Class<?> type;
            try {
                type = Class.forName("com.alsadex.models." + module.getKey());
            } catch (ClassNotFoundException e) {
                Timber.w("No entity for the module %s", module.getKey());
                continue;
            }
            // A value that does not fit the class throws an unchecked IllegalArgumentException,
            // which nothing here catches.
            List rows = mapper.convertValue(module.getValue(),
                    mapper.getTypeFactory().constructCollectionType(List.class, type));
            AbstractDao dao = session.getDao(type);
            if (overwrite) {
                dao.insertOrReplaceInTx(rows);
            } else {
                // Without overwrite, a row whose key is already stored makes this insert fail.
                dao.insertInTx(rows);
            }
        }
        if (body.hasNonNull("cacheId")) {
            // RootData always gets id 1, so a single cache id row is kept and replaced each time.
            session.getRootDataDao().insertOrReplace(new RootData(1L, body.get("cacheId").asText()));
        }
        if (body.hasNonNull("version")) {
            // Set last, so a failure above leaves the old data version in place. Non-numeric text
            // reads as 0.
            Application.getInstance().setDataVersion(eventId, body.get("version").asInt());
        }
    }
}
