/*
 * Maps LeadsQRCodeFields objects to rows of a five-column SQLite table and back, through
 * greenDAO's AbstractDao, which calls bindValues when writing and readKey or readEntity when
 * loading. Each column's Properties ordinal is its cursor position in readEntity and, plus one,
 * its bind index in bindValues, so createTable, bindValues and both readEntity methods must change
 * together. A non-unique index on ID_QRCODE supports finding the fields that belong to one QR code
 * id. createTable has to run before any read or write through this DAO.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.LeadsQRCodeFields;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_QRCODE_FIELDS".
*/
public class LeadsQRCodeFieldsDao extends AbstractDao<LeadsQRCodeFields, Long> {

    public static final String TABLENAME = "LEADS_QRCODE_FIELDS";

    /**
     * Properties of entity LeadsQRCodeFields.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to the '_id' column; every ordinal below is the
         * zero-based column position readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdQRCode = new Property(1, Long.class, "idQRCode", false, "ID_QRCODE");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property List_id = new Property(4, String.class, "list_id", false, "LIST_ID");
    };

    public LeadsQRCodeFieldsDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsQRCodeFieldsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Putting IF NOT EXISTS on both the table and the index statement lets this run again on
        // an existing schema without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The index created after the table on ID_QRCODE is non-unique, so many field rows may
        // share one QR code id.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_QRCODE_FIELDS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_QRCODE' INTEGER," + // 1: idQRCode
                "'TYPE' TEXT," + // 2: type
                "'POSITION' INTEGER," + // 3: position
                "'LIST_ID' TEXT);"); // 4: list_id
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_QRCODE_FIELDS_ID_QRCODE ON LEADS_QRCODE_FIELDS" +
                " (ID_QRCODE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_QRCODE_FIELDS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsQRCodeFields entity) {
        // The statement is reused across inserts, so clearing it first keeps a value bound for a
        // previous entity out of any column whose field is null here; unbound parameters reach
        // SQLite as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null nothing is bound, and because '_id' is an INTEGER PRIMARY KEY SQLite
            // assigns the next rowid, which updateKeyAfterInsert then copies back.
            stmt.bindLong(1, id);
        }
 
        Long idQRCode = entity.getIdQRCode();
        if (idQRCode != null) {
            stmt.bindLong(2, idQRCode);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer position is widened to long for binding and read back with getInt in
            // readEntity.
            stmt.bindLong(4, position);
        }
 
        String list_id = entity.getList_id();
        if (list_id != null) {
            stmt.bindString(5, list_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, which is non-zero when
        // its columns follow another table's in a join; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsQRCodeFields readEntity(Cursor cursor, int offset) {
        // Arguments follow column order id, idQRCode, type, position, list_id, and each NULL
        // column becomes a null field rather than 0 or an empty string.
        LeadsQRCodeFields entity = new LeadsQRCodeFields( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idQRCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // list_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsQRCodeFields entity, int offset) {
        // Refills an existing object in place, overwriting every field and setting to null any
        // whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdQRCode(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setList_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsQRCodeFields entity, long rowId) {
        // rowId is the value SQLite assigned on insert; storing it in the entity lets later
        // updates and deletes address the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeadsQRCodeFields entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets this DAO update existing rows of this type, not only insert them.
        return true;
    }

}
