/*
 * Maps RootData objects to table ROOT_DATA, which has an integer key _id and a text column
 * CACHE_ID. greenDAO's AbstractDao uses bindValues to write id and cacheId to indexes 1 and 2. It
 * uses the readEntity overloads to load them from columns offset and offset+1, and
 * updateKeyAfterInsert to store the new row id after an insert. Because the two columns are
 * addressed by position, their order in Properties, createTable, bindValues and the readers has to
 * stay the same.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.RootData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ROOT_DATA".
*/
public class RootDataDao extends AbstractDao<RootData, Long> {

    public static final String TABLENAME = "ROOT_DATA";

    /**
     * Properties of entity RootData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 key, column _id, bound at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 text property: cursor column offset+1, bind index 2, not a key.
         */
        public final static Property CacheId = new Property(1, String.class, "cacheId", false, "CACHE_ID");
    };

    public RootDataDao(DaoConfig config) {
        super(config);
    }
    
    public RootDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CACHE_ID has no NOT NULL constraint, so rows with a null cacheId are accepted.
        db.execSQL("CREATE TABLE " + constraint + "'ROOT_DATA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CACHE_ID' TEXT);"); // 1: cacheId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ROOT_DATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RootData entity) {
        // Clearing means an unset cacheId is written as NULL instead of any value bound for an
        // earlier entity, and a null id lets SQLite choose the rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cacheId = entity.getCacheId();
        // Skipping a null cacheId leaves index 2 unbound, which stores NULL.
        if (cacheId != null) {
            stmt.bindString(2, cacheId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RootData readEntity(Cursor cursor, int offset) {
        // With offset 0, a row holding 5 and NULL yields RootData with id 5 and a null cacheId.
        RootData entity = new RootData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // cacheId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RootData entity, int offset) {
        // Refreshes an existing object from the same two positions, nulling fields whose columns
        // are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCacheId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RootData entity, long rowId) {
        // The rowid returned by the insert, e.g. 2, is written back as the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RootData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
