/*
 * Stores LnsEntity objects in LNS_ENTITY, which has a numeric _id key and four optional text
 * columns; ID_MODULE is indexed. Properties gives each column an ordinal, and createTable,
 * bindValues and both readEntity methods all follow that order. Ordinal n is read from cursor
 * column offset+n and bound at statement parameter n+1. Because _id is an INTEGER PRIMARY KEY, an
 * entity inserted with a null id gets its key from SQLite, and updateKeyAfterInsert copies that
 * key back into the object. This DAO keeps no DaoSession and does not override attachEntity.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.LnsEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LNS_ENTITY".
*/
public class LnsEntityDao extends AbstractDao<LnsEntity, Long> {

    public static final String TABLENAME = "LNS_ENTITY";

    /**
     * Properties of entity LnsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal must match the column's position in createTable and in the bind and read
         * methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdModule = new Property(1, String.class, "idModule", false, "ID_MODULE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
    };

    public LnsEntityDao(DaoConfig config) {
        super(config);
    }
    
    public LnsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting NULL there lets SQLite
        // choose the next id. The index statement reuses the same IF NOT EXISTS prefix, so calling
        // this again with ifNotExists set does not fail on the existing index. That index supports
        // queries that filter on ID_MODULE.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_MODULE' TEXT," + // 1: idModule
                "'TITLE' TEXT," + // 2: title
                "'DESCRIPTION' TEXT," + // 3: description
                "'ICON' TEXT);"); // 4: icon
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LNS_ENTITY_ID_MODULE ON LNS_ENTITY" +
                " (ID_MODULE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsEntity entity) {
        // Each field is bound only when it is non-null. Clearing first makes each skipped field
        // NULL instead of a value left over from the previous entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(2, idModule);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            // The parameter index is the ordinal plus one: title has ordinal 2 and binds at 3.
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so a key can be obtained without building the
        // entity. A row with NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsEntity readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 5 the title comes from column 7.
        // A NULL column gives a null field rather than 0 or an empty string.
        LnsEntity entity = new LnsEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idModule
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // icon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsEntity entity, int offset) {
        // Refills an existing instance in place, reading columns in the same order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdModule(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LnsEntity entity, long rowId) {
        // Writes the SQLite-assigned rowId into the entity so it carries its new key. When an id
        // was set before the insert, rowId equals that id because _id aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LnsEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class this entity has setters, so the in-place readEntity
        // can be used on it.
        return true;
    }

}
