/*
 * Maps ExternalEvent objects to rows of the EXTERNAL_EVENT SQLite table through greenDAO's
 * AbstractDao, which calls these hooks during its own insert, update and load operations.
 * createTable and dropTable manage the schema. bindValues writes an entity into a prepared
 * statement. readKey and readEntity turn a cursor row back into a key or an object.
 * updateKeyAfterInsert copies the SQLite-assigned row id onto a newly inserted entity. The column
 * order in createTable, the Property ordinals, the statement slots and the cursor offsets must all
 * stay in step.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.ExternalEvent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EXTERNAL_EVENT".
*/
public class ExternalEventDao extends AbstractDao<ExternalEvent, Long> {

    public static final String TABLENAME = "EXTERNAL_EVENT";

    /**
     * Properties of entity ExternalEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key and lives in "_id", an INTEGER PRIMARY KEY, so SQLite fills it with
         * the row id when an insert leaves it null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ManuallyAdded = new Property(1, Boolean.class, "manuallyAdded", false, "MANUALLY_ADDED");
    };

    public ExternalEventDao(DaoConfig config) {
        super(config);
    }
    
    public ExternalEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'EXTERNAL_EVENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MANUALLY_ADDED' INTEGER);"); // 1: manuallyAdded
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXTERNAL_EVENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExternalEvent entity) {
        // The statement is reused from one entity to the next. Clearing it first means a null
        // field leaves its slot as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean manuallyAdded = entity.getManuallyAdded();
        if (manuallyAdded != null) {
            // Booleans are stored as 1 or 0. readEntity turns any nonzero value back into true and
            // keeps NULL as null, so the three states survive a round trip.
            stmt.bindLong(2, manuallyAdded ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExternalEvent readEntity(Cursor cursor, int offset) {
        ExternalEvent entity = new ExternalEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0 // manuallyAdded
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExternalEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setManuallyAdded(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ExternalEvent entity, long rowId) {
        // When an entity is inserted with a null id, SQLite picks the row id (for example 7), and
        // this writes 7 back onto the object so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExternalEvent entity) {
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
