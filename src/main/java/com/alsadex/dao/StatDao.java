/*
 * Stores Stat objects in table STAT, whose only column is the integer primary key _id. greenDAO's
 * AbstractDao calls these overrides. bindValues writes the id into a statement. readKey and the
 * readEntity overloads read it back from column offset of a cursor. updateKeyAfterInsert stores
 * the row id an insert produced. createTable and dropTable are static and take the database
 * directly.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.Stat;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STAT".
*/
public class StatDao extends AbstractDao<Stat, Long> {

    public static final String TABLENAME = "STAT";

    /**
     * Properties of entity Stat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 primary key in _id; its bind index is therefore 1 and its cursor column
         * offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };

    public StatDao(DaoConfig config) {
        super(config);
    }
    
    public StatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As an INTEGER PRIMARY KEY, _id is the table's rowid and is assigned automatically for
        // NULL inserts.
        db.execSQL("CREATE TABLE " + constraint + "'STAT' (" + //
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STAT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Stat entity) {
        // After clearing, an entity without an id is inserted with a NULL key and receives a
        // generated rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when column offset+0 is NULL, otherwise that column's long value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Stat readEntity(Cursor cursor, int offset) {
        // Builds the object from its one column; a NULL cell gives a null id.
        Stat entity = new Stat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Stat entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Stat entity, long rowId) {
        // Sets the entity's id to the generated rowid, e.g. 9, and returns that value as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Stat entity) {
        // Null entity in, null key out.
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
