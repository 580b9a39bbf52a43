/*
 * Applies a list sync response: it removes the lists named under "delete", then maps the lists
 * under "list" into ListItem rows and writes each list's elements as ListElement rows tagged with
 * that list's id. The overwrite flag chooses replace-on-conflict inserts over plain inserts, and
 * parse always returns null.
 */
package com.alsadex.mappers.sync;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.ListElementDao;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.ListElement;
import com.alsadex.models.ListItem;
import com.alsadex.utils.ArrayUtils;

import java.io.IOException;

import timber.log.Timber;

public class ListSyncMapper extends SyncMapper {

    public ListSyncMapper(long evtId, DaoSession session, long accountId, boolean overwrite) {
        super(evtId, session, accountId, overwrite);
    }

    @Override
    public Object parse(final JsonParser jp) throws MapperException {
        try {
            final JsonNode jsonTree = jp.readValueAsTree();
            if (jsonTree != null) {
                // Deletes run before imports, so a list named in both ends up stored from the new
                // data.
                if (jsonTree.hasNonNull("delete")) {
                    deleteLists(jsonTree.get("delete"));
                }
                if (jsonTree.hasNonNull("list")) {
                    importLists(jsonTree.get("list"));
                }
            }
        } catch (IOException e) {
            Timber.d(e, "IOException");
            throw new MapperException(e);
        }
        return null;
    }

    private void importLists(final JsonNode parent) {
        final ListItem[] list = mapper.treeToValue(parent, ListItem[].class);
        if (!ArrayUtils.isEmpty(list)) {
            // Plain inserts expect the keys to be new; overwrite replaces existing rows instead.
            if (overwrite) {
                session.getListItemDao().insertOrReplaceInTx(list);
            } else {
                session.getListItemDao().insertInTx(list);
            }

            for (final JsonNode el : ArrayUtils.asIterable(parent.elements())) {
                // Each list entry is expected to carry an "elements" array whose items have "key"
                // and "s", and each element row takes the list's "id" as elementId.
                for (final JsonNode subEl : ArrayUtils.asIterable(el.get("elements").elements())) {
                    final ListElement listElement = new ListElement();
                    listElement.setElementId(el.get("id").asText());
                    listElement.setKey(subEl.get("key").asText());
                    listElement.setS(subEl.get("s").asText());
                    if (overwrite) {
                        session.getListElementDao().insertOrReplace(listElement);
                    } else {
                        session.getListElementDao().insert(listElement);
                    }
                }
            }
        }
    }

    private void deleteLists(final JsonNode parent) {
        final String[] list = mapper.treeToValue(parent, String[].class);
        if (!ArrayUtils.isEmpty(list)) {
            for (final String key : list) {
                // Removes the list and then its element rows;
                // executeDeleteWithoutDetachingEntities leaves any ListElement objects already
                // cached in the session in place.
                session.getListItemDao().deleteByKey(key);
                session.getListElementDao().queryBuilder().where(ListElementDao.Properties.ElementId.eq(key))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
    }
}
