/*
 * Maps LeadsSettings objects to rows of the LEADS_SETTINGS SQLite table through greenDAO's
 * AbstractDao, which drives insert, update and load through the binding and reading methods here.
 * Column positions are shared across Properties, createTable, bindValues and both readEntity
 * overloads, so a field's ordinal n is bind index n+1 and cursor column offset+n everywhere.
 * Besides the single-table mapping, the class builds one "deep" SELECT that left-joins six related
 * tables, and loadCurrentDeep slices each result row by column counts to fill the entity and its
 * related objects. The deep path and attachEntity both rely on the DaoSession given to the
 * two-argument constructor, and the deep SQL is built once and cached in selectDeep.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsSettings;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "LEADS_SETTINGS".
*/
public class LeadsSettingsDao extends AbstractDao<LeadsSettings, Long> {

    /**
     * Lists the same twelve columns in Properties order under the alias T, so a WHERE or JOIN
     * clause can be appended directly after the trailing space.
     */
    public static final String PROJECTION_DEFAULT = "SELECT T._id , T.ID_MODULE , T.IS_ONLINE , T.HAS_SHARE_CONTACT , T.COMMENTS , T.MODE , T.NO_PASSWORD , T.ID_SCAN_SETTINGS , T.ID_LEADS_SETTINGS , T.ID_QUALIFIER_SETTINGS , T.ID_EXPORT_SETTINGS , T.ID_SYNCHRO_SETTINGS   FROM LEADS_SETTINGS T ";
    public static final String PROJECTION_DISTINCT = "SELECT DISTINCT(T._id), T.ID_MODULE, T.IS_ONLINE, T.HAS_SHARE_CONTACT, T.COMMENTS, T.MODE, T.NO_PASSWORD, T.ID_SCAN_SETTINGS, T.ID_LEADS_SETTINGS, T.ID_QUALIFIER_SETTINGS, T.ID_EXPORT_SETTINGS, T.ID_SYNCHRO_SETTINGS  FROM LEADS_SETTINGS T ";
    /**
     * Names the first column _id explicitly, which Android cursor adapters require in the result
     * set.
     */
    public static final String PROJECTION_DISTINCT_CURSOR = "SELECT DISTINCT(T._id) as _id, T.ID_MODULE, T.IS_ONLINE, T.HAS_SHARE_CONTACT, T.COMMENTS, T.MODE, T.NO_PASSWORD, T.ID_SCAN_SETTINGS, T.ID_LEADS_SETTINGS, T.ID_QUALIFIER_SETTINGS, T.ID_EXPORT_SETTINGS, T.ID_SYNCHRO_SETTINGS  FROM LEADS_SETTINGS T ";
    public static final String TABLENAME = "LEADS_SETTINGS";

    /**
     * Properties of entity LeadsSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column position used by createTable and readEntity and is one less
         * than the bind index; for example NoPassword has ordinal 6, is bound at index 7 and read
         * at offset+6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdModule = new Property(1, String.class, "idModule", false, "ID_MODULE");
        public final static Property IsOnline = new Property(2, Boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property HasShareContact = new Property(3, Boolean.class, "hasShareContact", false, "HAS_SHARE_CONTACT");
        public final static Property Comments = new Property(4, Integer.class, "comments", false, "COMMENTS");
        public final static Property Mode = new Property(5, String.class, "mode", false, "MODE");
        public final static Property NoPassword = new Property(6, Boolean.class, "noPassword", false, "NO_PASSWORD");
        public final static Property IdScanSettings = new Property(7, Long.class, "idScanSettings", false, "ID_SCAN_SETTINGS");
        public final static Property IdLeadsSettings = new Property(8, Long.class, "idLeadsSettings", false, "ID_LEADS_SETTINGS");
        public final static Property IdQualifierSettings = new Property(9, Long.class, "idQualifierSettings", false, "ID_QUALIFIER_SETTINGS");
        public final static Property IdExportSettings = new Property(10, Long.class, "idExportSettings", false, "ID_EXPORT_SETTINGS");
        public final static Property IdSynchroSettings = new Property(11, Long.class, "idSynchroSettings", false, "ID_SYNCHRO_SETTINGS");
    };

    /**
     * Stays null when the one-argument constructor is used; attachEntity and every deep-loading
     * method read it. The annotation keeps it out of Jackson serialization of the DAO.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Holds the deep-join SELECT text once getSelectDeep has built it; it depends only on column
     * lists, so one build serves every later call.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so only the plain single-table operations are usable with an
     * instance built this way.
     */
    public LeadsSettingsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session because getSelectDeep, loadCurrentDeep and
     * attachEntity need the related DAOs it supplies.
     */
    public LeadsSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the table and to every index, so calling this with true on
        // an existing schema does not fail on any of the statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_SETTINGS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_MODULE' TEXT," + // 1: idModule
                "'IS_ONLINE' INTEGER," + // 2: isOnline
                "'HAS_SHARE_CONTACT' INTEGER," + // 3: hasShareContact
                "'COMMENTS' INTEGER," + // 4: comments
                "'MODE' TEXT," + // 5: mode
                "'NO_PASSWORD' INTEGER," + // 6: noPassword
                "'ID_SCAN_SETTINGS' INTEGER," + // 7: idScanSettings
                "'ID_LEADS_SETTINGS' INTEGER," + // 8: idLeadsSettings
                "'ID_QUALIFIER_SETTINGS' INTEGER," + // 9: idQualifierSettings
                "'ID_EXPORT_SETTINGS' INTEGER," + // 10: idExportSettings
                "'ID_SYNCHRO_SETTINGS' INTEGER);"); // 11: idSynchroSettings
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_MODULE ON LEADS_SETTINGS" +
                " (ID_MODULE);");
        // The indexed columns are the module id and the five settings ids, the same columns
        // getSelectDeep joins on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_SCAN_SETTINGS ON LEADS_SETTINGS" +
                " (ID_SCAN_SETTINGS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_LEADS_SETTINGS ON LEADS_SETTINGS" +
                " (ID_LEADS_SETTINGS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_QUALIFIER_SETTINGS ON LEADS_SETTINGS" +
                " (ID_QUALIFIER_SETTINGS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_EXPORT_SETTINGS ON LEADS_SETTINGS" +
                " (ID_EXPORT_SETTINGS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_SYNCHRO_SETTINGS ON LEADS_SETTINGS" +
                " (ID_SYNCHRO_SETTINGS);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; SQLite removes the
        // table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_SETTINGS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsSettings entity) {
        // The statement object is reused across rows, so old bindings are cleared first; otherwise
        // a null field would keep the previous row's value instead of becoming NULL.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever the hook changes on the entity is what gets
        // written.
        entity.onBeforeSave();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns a new rowid to this INTEGER
        // PRIMARY KEY column and updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(2, idModule);
        }
 
        Boolean isOnline = entity.getIsOnline();
        if (isOnline != null) {
            // Booleans are stored as 1 or 0 in INTEGER columns; readEntity turns any non-zero
            // value back into true.
            stmt.bindLong(3, isOnline ? 1l: 0l);
        }
 
        Boolean hasShareContact = entity.getHasShareContact();
        if (hasShareContact != null) {
            stmt.bindLong(4, hasShareContact ? 1l: 0l);
        }
 
        Integer comments = entity.getComments();
        if (comments != null) {
            stmt.bindLong(5, comments);
        }
 
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(6, mode);
        }
 
        Boolean noPassword = entity.getNoPassword();
        if (noPassword != null) {
            stmt.bindLong(7, noPassword ? 1l: 0l);
        }
 
        Long idScanSettings = entity.getIdScanSettings();
        if (idScanSettings != null) {
            stmt.bindLong(8, idScanSettings);
        }
 
        Long idLeadsSettings = entity.getIdLeadsSettings();
        if (idLeadsSettings != null) {
            stmt.bindLong(9, idLeadsSettings);
        }
 
        Long idQualifierSettings = entity.getIdQualifierSettings();
        if (idQualifierSettings != null) {
            stmt.bindLong(10, idQualifierSettings);
        }
 
        Long idExportSettings = entity.getIdExportSettings();
        if (idExportSettings != null) {
            stmt.bindLong(11, idExportSettings);
        }
 
        Long idSynchroSettings = entity.getIdSynchroSettings();
        if (idSynchroSettings != null) {
            stmt.bindLong(12, idSynchroSettings);
        }
    }

    @Override
    protected void attachEntity(LeadsSettings entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first column of this entity's block, so offset lets the same code
        // read a key that sits part way along a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsSettings readEntity(Cursor cursor, int offset) {
        // Every column is null-checked first so SQL NULL becomes a Java null rather than 0 or
        // false.
        LeadsSettings entity = new LeadsSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idModule
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isOnline
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // hasShareContact
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // comments
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mode
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // noPassword
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // idScanSettings
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // idLeadsSettings
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // idQualifierSettings
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // idExportSettings
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // idSynchroSettings
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsSettings entity, int offset) {
        // Overwrites every field of an existing instance in place, including setting null for NULL
        // columns, so no stale value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdModule(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsOnline(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setHasShareContact(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setComments(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNoPassword(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIdScanSettings(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIdLeadsSettings(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIdQualifierSettings(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setIdExportSettings(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setIdSynchroSettings(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsSettings entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the rowid SQLite returns is the new primary key,
        // and it is written back so the entity can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeadsSettings entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update and refresh on this entity type.
        return true;
    }
    
    /**
     * Column blocks are appended in the order T, T0 to T5, and loadCurrentDeep must advance its
     * offset in exactly this order. With twelve columns in T, T0's columns start at index 12.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getLeadsModuleDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getLeadsSettingsScanDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getLeadsSettingsLeadsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getLeadsSettingsQualifierDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getLeadsSettingsExportDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getLeadsSettingsSynchroDao().getAllColumns());
            builder.append(" FROM LEADS_SETTINGS T");
            // LEFT JOINs keep a settings row even when a foreign id is NULL or matches nothing;
            // that related block then comes back as all NULLs.
            builder.append(" LEFT JOIN LEADS_MODULE T0 ON T.'ID_MODULE'=T0.'ID'");
            builder.append(" LEFT JOIN LEADS_SETTINGS_SCAN T1 ON T.'ID_SCAN_SETTINGS'=T1.'_id'");
            builder.append(" LEFT JOIN LEADS_SETTINGS_LEADS T2 ON T.'ID_LEADS_SETTINGS'=T2.'_id'");
            builder.append(" LEFT JOIN LEADS_SETTINGS_QUALIFIER T3 ON T.'ID_QUALIFIER_SETTINGS'=T3.'_id'");
            builder.append(" LEFT JOIN LEADS_SETTINGS_EXPORT T4 ON T.'ID_EXPORT_SETTINGS'=T4.'_id'");
            builder.append(" LEFT JOIN LEADS_SETTINGS_SYNCHRO T5 ON T.'ID_SYNCHRO_SETTINGS'=T5.'_id'");
            // The trailing space lets callers append "WHERE ..." directly without adding their own
            // separator.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * The lock flag is passed to loadCurrent for the main entity only; related objects are read
     * with loadCurrentOther at their running offsets.
     */
    protected LeadsSettings loadCurrentDeep(Cursor cursor, boolean lock) {
        LeadsSettings entity = loadCurrent(cursor, 0, lock);
        // Starts the first related block right after this entity's own columns, which is 12 here.
        int offset = getAllColumns().length;

        entity.setLeadsModule(loadCurrentOther(daoSession.getLeadsModuleDao(), cursor, offset));
        offset += daoSession.getLeadsModuleDao().getAllColumns().length;

        entity.setLeadsSettingsScan(loadCurrentOther(daoSession.getLeadsSettingsScanDao(), cursor, offset));
        offset += daoSession.getLeadsSettingsScanDao().getAllColumns().length;

        entity.setLeadsSettingsLeads(loadCurrentOther(daoSession.getLeadsSettingsLeadsDao(), cursor, offset));
        offset += daoSession.getLeadsSettingsLeadsDao().getAllColumns().length;

        entity.setLeadsSettingsQualifier(loadCurrentOther(daoSession.getLeadsSettingsQualifierDao(), cursor, offset));
        offset += daoSession.getLeadsSettingsQualifierDao().getAllColumns().length;

        entity.setLeadsSettingsExport(loadCurrentOther(daoSession.getLeadsSettingsExportDao(), cursor, offset));
        offset += daoSession.getLeadsSettingsExportDao().getAllColumns().length;

        // No offset update follows because this is the last block in the row.
        entity.setLeadsSettingsSynchro(loadCurrentOther(daoSession.getLeadsSettingsSynchroDao(), cursor, offset));

        return entity;    
    }
    
    /**
     * Accepts only a single-column primary key; a null key returns null without touching the
     * database.
     */
    public LeadsSettings loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument for the "?" placeholder produced by
        // appendColumnsEqValue; key 5 becomes ["5"].
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row yields null; more than one row throws with the actual count, so a duplicate
            // match is never silently reduced to its first row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed even when the duplicate check throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new LeadsSettings objects. */
    public List<LeadsSettings> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized to the row count. An empty cursor returns an empty list without
        // taking the identity-scope lock.
        int count = cursor.getCount();
        List<LeadsSettings> list = new ArrayList<LeadsSettings>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room for count entries is
            // reserved, so each row is loaded with lock false instead of locking per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so an exception on one row does not leave the scope locked;
                // this method does not close the cursor.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and owns the cursor, closing it even when loading fails.
     */
    protected List<LeadsSettings> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LeadsSettings> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the deep SELECT, so it must begin with a
        // keyword such as WHERE or ORDER BY and refer to columns by their aliases, as in "WHERE
        // T.ID_MODULE = ?" with selectionArg "m1"; values go through the "?" arguments, not into
        // the text.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
