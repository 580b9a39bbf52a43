package com.alsadex.data.services;

import android.database.Cursor;

import com.alsadex.dao.LnsEntityDao;
import com.alsadex.dao.LnsModuleDao;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsModule;
import com.alsadex.update.provider.DataProvider;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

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
     * A search tab's service; it names its module again in searchEntities.
     */
    public LnsEntityService(long eventId, String moduleId) {
        // The module id is not kept; searchEntities is given the module on each call.
        this(eventId);
    }

    /**
     * The module type that names LNS modules (a field description's target module, a dispatch).
     */
    public static String getModuleName() {
        return "lns";
    }

    public LnsEntity getEntity(String id) {
        // A query, so an empty or non-numeric id (an empty tag) finds no entity.
        return daoSession.getLnsEntityDao().queryBuilder().where(LnsEntityDao.Properties.Id.eq(id)).unique();
    }

    /**
     * The entity's fields grouped by section, in the order of their descriptions.
     */
    public List<LnsField> getFields(long entityId) {
        // greenDAO's queryRaw appends this to a SELECT of LNS_FIELD aliased T, so T names the
        // field rows and D their descriptions.
        return daoSession.getLnsFieldDao().queryRaw("JOIN LNS_FIELD_DESCRIPTION D ON T.ID_FIELD_DESCRIPTION = D._id"
                + " WHERE T.ID_ENTITY = ? ORDER BY D.ID_SECTION, D._id", String.valueOf(entityId));
    }

    /**
     * The ids of the modules holding entities whose title or description contains the query.
     */
    public List<String> searchModules(String query) {
        // For example, the query "gen" becomes "%gen%", which matches a title such as "Agenda".
        String pattern = "%" + query + "%";
        List<String> moduleIds = new ArrayList<>();
        // DISTINCT lists a module once however many of its entities match.
        Cursor cursor = daoSession.getDatabase().rawQuery("SELECT DISTINCT ID_MODULE FROM LNS_ENTITY"
                + " WHERE TITLE LIKE ? OR DESCRIPTION LIKE ?", new String[]{pattern, pattern});
        try {
            while (cursor.moveToNext()) {
                moduleIds.add(cursor.getString(0));
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return moduleIds;
    }

    public List<LnsModule> getModules(List<String> moduleIds) {
        // Modules come back in database order, not in the order of moduleIds.
        return daoSession.getLnsModuleDao().queryBuilder().where(LnsModuleDao.Properties.Id.in(moduleIds)).list();
    }

    /**
     * The module's entities whose title or description contains the query, by title, as a lazy
     * list that its user closes. The search screens pass no filter and no flags (null, false).
     */
    public LazyList<LnsEntity> searchEntities(String moduleId, String query, String filter, boolean... flags) {
        String pattern = "%" + query + "%";
        QueryBuilder<LnsEntity> builder = daoSession.getLnsEntityDao().queryBuilder();
        // Both conditions must hold: the module matches, and the title or the description matches.
        builder.where(LnsEntityDao.Properties.IdModule.eq(moduleId),
                builder.or(LnsEntityDao.Properties.Title.like(pattern), LnsEntityDao.Properties.Description.like(pattern)));
        return builder.orderAsc(LnsEntityDao.Properties.Title).listLazy();
    }
}
