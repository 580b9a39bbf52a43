package com.alsadex.data.services;

import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.update.provider.DataProvider;

import java.util.List;

/**
 * The LNS entities of an event (the current one unless given) and their fields.
 */
public class LnsEntityService extends DataProvider {

    public LnsEntityService() {
        super();
    }

    public LnsEntityService(long eventId) {
        super(eventId);
    }

    /**
     * The module type that names LNS modules (a field description's target module, a dispatch).
     */
    public static String getModuleName() {
        return "lns";
    }

    public LnsEntity getEntity(String id) {
        return daoSession.getLnsEntityDao().load(Long.valueOf(id));
    }

    /**
     * The entity's fields grouped by section, in the order of their descriptions.
     */
    public List<LnsField> getFields(long entityId) {
        return daoSession.getLnsFieldDao().queryRaw("JOIN LNS_FIELD_DESCRIPTION D ON T.ID_FIELD_DESCRIPTION = D._id"
                + " WHERE T.ID_ENTITY = ? ORDER BY D.ID_SECTION, D._id", String.valueOf(entityId));
    }
}
