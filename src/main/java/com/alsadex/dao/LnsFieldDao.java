/*
 * Persists LnsField rows in LNS_FIELD: an auto-assignable _id key, two integer columns ID_ENTITY
 * and ID_FIELD_DESCRIPTION, and two text values. Writing goes through bindValues, where each
 * non-null field binds at its ordinal plus one. Reading goes through readEntity, which builds a
 * new object or refills an existing one from offset plus ordinal. After an insert,
 * updateKeyAfterInsert stores the rowId SQLite generated. When the two-argument constructor is
 * used, the session it receives is handed to every entity attachEntity sees. ID_ENTITY is indexed.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.LnsField;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LNS_FIELD".
*/
public class LnsFieldDao extends AbstractDao<LnsField, Long> {

    public static final String TABLENAME = "LNS_FIELD";

    /**
     * Properties of entity LnsField.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ID_ENTITY and ID_FIELD_DESCRIPTION are bound and read as Long. Only ID_ENTITY gets an
         * index in createTable.
         */
        public final static Property IdEntity = new Property(1, Long.class, "idEntity", false, "ID_ENTITY");
        public final static Property IdFieldDescription = new Property(2, Long.class, "idFieldDescription", false, "ID_FIELD_DESCRIPTION");
        public final static Property StringValue = new Property(3, String.class, "stringValue", false, "STRING_VALUE");
        public final static Property StringArrayValue = new Property(4, String.class, "stringArrayValue", false, "STRING_ARRAY_VALUE");
    };

    /**
     * Set only by the two-argument constructor; otherwise it is null and attachEntity passes null
     * to entities.
     */
    private DaoSession daoSession;

    public LnsFieldDao(DaoConfig config) {
        super(config);
    }
    
    public LnsFieldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' aliases the SQLite rowid, so a NULL id on insert is replaced by a generated one.
        // The index on ID_ENTITY, created with the same IF NOT EXISTS prefix, supports lookups by
        // that column.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_FIELD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_ENTITY' INTEGER," + // 1: idEntity
                "'ID_FIELD_DESCRIPTION' INTEGER," + // 2: idFieldDescription
                "'STRING_VALUE' TEXT," + // 3: stringValue
                "'STRING_ARRAY_VALUE' TEXT);"); // 4: stringArrayValue
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LNS_FIELD_ID_ENTITY ON LNS_FIELD" +
                " (ID_ENTITY);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_FIELD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsField entity) {
        // Clearing the reused statement means any field skipped below is written as NULL, not as
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long idEntity = entity.getIdEntity();
        if (idEntity != null) {
            // A null Long is skipped rather than bound, so the column stays NULL instead of 0.
            stmt.bindLong(2, idEntity);
        }
 
        Long idFieldDescription = entity.getIdFieldDescription();
        if (idFieldDescription != null) {
            stmt.bindLong(3, idFieldDescription);
        }
 
        String stringValue = entity.getStringValue();
        if (stringValue != null) {
            stmt.bindString(4, stringValue);
        }
 
        String stringArrayValue = entity.getStringArrayValue();
        if (stringArrayValue != null) {
            // STRING_ARRAY_VALUE is bound as a single plain string, exactly as the entity returns
            // it; this DAO does no splitting or joining.
            stmt.bindString(5, stringArrayValue);
        }
    }

    @Override
    protected void attachEntity(LnsField entity) {
        super.attachEntity(entity);
        // Called after the base attach so that the attached entity also holds this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns just the key at offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsField readEntity(Cursor cursor, int offset) {
        // Builds the entity from columns offset through offset+4 in ordinal order. For example,
        // with offset 0, idFieldDescription comes from column 2. NULL columns become null fields.
        LnsField entity = new LnsField( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idEntity
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // idFieldDescription
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stringValue
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // stringArrayValue
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsField entity, int offset) {
        // Same column mapping as the constructor-based read, but it overwrites the fields of an
        // existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdEntity(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIdFieldDescription(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStringValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStringArrayValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LnsField entity, long rowId) {
        // Gives the entity the rowId SQLite produced, so an entity inserted without an id now has
        // one.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LnsField entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // The entity exposes setters, so the base class may refill it in place.
        return true;
    }

}
