/*
 * Connects MvLnsWrittenNote objects to table MV_LNS_WRITTEN_NOTE, a table with just an integer
 * primary key. greenDAO's AbstractDao invokes the overrides during inserts, updates and loads.
 * bindValues writes the object's id into a statement, readEntity and readKey rebuild it from a
 * cursor row starting at a caller-supplied offset, and updateKeyAfterInsert stores the id SQLite
 * produced. The table itself is created and dropped through the two static methods, which must run
 * before or after any DAO use respectively.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.MvLnsWrittenNote;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MV_LNS_WRITTEN_NOTE".
*/
public class MvLnsWrittenNoteDao extends AbstractDao<MvLnsWrittenNote, Long> {

    public static final String TABLENAME = "MV_LNS_WRITTEN_NOTE";

    /**
     * Properties of entity MvLnsWrittenNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 property for the _id primary key, read from cursor position offset+0 and bound
         * at statement index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };

    public MvLnsWrittenNoteDao(DaoConfig config) {
        super(config);
    }
    
    public MvLnsWrittenNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so it serves as the table's rowid and is filled in
        // automatically when inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MV_LNS_WRITTEN_NOTE' (" + //
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MV_LNS_WRITTEN_NOTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MvLnsWrittenNote entity) {
        // Clearing every binding first guarantees a null id reaches SQLite as NULL rather than a
        // leftover value from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from rows that hold other columns before this entity's;
        // offset 0 reads the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MvLnsWrittenNote readEntity(Cursor cursor, int offset) {
        MvLnsWrittenNote entity = new MvLnsWrittenNote( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MvLnsWrittenNote entity, int offset) {
        // Overwrites the id of a caller-supplied object, setting it to null when the column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MvLnsWrittenNote entity, long rowId) {
        // Writes the new rowid, e.g. 3, into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MvLnsWrittenNote entity) {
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
