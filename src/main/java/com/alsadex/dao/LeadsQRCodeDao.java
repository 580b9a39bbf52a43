/*
 * Stores LeadsQRCode objects, each a long key plus seven nullable fields, in the LEADS_QRCODE
 * table through greenDAO's AbstractDao hooks. Property ordinals 0 to 7 line up with cursor columns
 * offset + ordinal and statement slots ordinal + 1. The base class drives bindValues on insert and
 * update, the readEntity methods on load, and updateKeyAfterInsert after an insert with a null id.
 * All values are stored and read back as given: text unchanged, the Integer as a number, the
 * Boolean as 1 or 0. No encoding or splitting happens here.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.LeadsQRCode;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_QRCODE".
*/
public class LeadsQRCodeDao extends AbstractDao<LeadsQRCode, Long> {

    public static final String TABLENAME = "LEADS_QRCODE";

    /**
     * Properties of entity LeadsQRCode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Format = new Property(2, String.class, "format", false, "FORMAT");
        public final static Property EncryptName = new Property(3, String.class, "encryptName", false, "ENCRYPT_NAME");
        /**
         * An Integer kept in an INTEGER column. It is bound with bindLong, which widens the int,
         * and read back with getInt, so a value written here, such as 42, reads back as 42.
         */
        public final static Property EncryptKey = new Property(4, Integer.class, "encryptKey", false, "ENCRYPT_KEY");
        public final static Property HasLandingPage = new Property(5, Boolean.class, "hasLandingPage", false, "HAS_LANDING_PAGE");
        public final static Property Separator = new Property(6, String.class, "separator", false, "SEPARATOR");
        public final static Property Prefix = new Property(7, String.class, "prefix", false, "PREFIX");
    };

    public LeadsQRCodeDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsQRCodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow ordinal order and all except "_id" are nullable. No index is created, so
        // queries on other columns scan the table.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_QRCODE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'FORMAT' TEXT," + // 2: format
                "'ENCRYPT_NAME' TEXT," + // 3: encryptName
                "'ENCRYPT_KEY' INTEGER," + // 4: encryptKey
                "'HAS_LANDING_PAGE' INTEGER," + // 5: hasLandingPage
                "'SEPARATOR' TEXT," + // 6: separator
                "'PREFIX' TEXT);"); // 7: prefix
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_QRCODE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsQRCode entity) {
        // The statement is reused; clearing it makes every skipped null field bind as SQL NULL
        // rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(3, format);
        }
 
        String encryptName = entity.getEncryptName();
        if (encryptName != null) {
            stmt.bindString(4, encryptName);
        }
 
        Integer encryptKey = entity.getEncryptKey();
        if (encryptKey != null) {
            // The Integer unboxes and widens to long for binding; a null encryptKey stays SQL
            // NULL.
            stmt.bindLong(5, encryptKey);
        }
 
        Boolean hasLandingPage = entity.getHasLandingPage();
        if (hasLandingPage != null) {
            // Stored as 1 or 0. On read, any nonzero value becomes true and NULL becomes null.
            stmt.bindLong(6, hasLandingPage ? 1l: 0l);
        }
 
        String separator = entity.getSeparator();
        if (separator != null) {
            // Stored as plain text; this DAO does not join or split anything with it.
            stmt.bindString(7, separator);
        }
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(8, prefix);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsQRCode readEntity(Cursor cursor, int offset) {
        // Builds a new object from the row at offset. Each SQL NULL becomes null, so unset fields,
        // including encryptKey and hasLandingPage, keep no default value.
        LeadsQRCode entity = new LeadsQRCode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // format
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // encryptName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // encryptKey
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // hasLandingPage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // separator
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // prefix
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsQRCode entity, int offset) {
        // Refills an existing object in place with the same column mapping as the method above;
        // both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFormat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEncryptName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEncryptKey(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHasLandingPage(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setSeparator(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrefix(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsQRCode entity, long rowId) {
        // Copies the SQLite row id onto an entity inserted with a null id, so it can be updated or
        // deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeadsQRCode entity) {
        // Returns null for a null entity as well as for one not yet inserted with a generated id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Entities expose setters, which the in-place readEntity and updateKeyAfterInsert rely on.
        return true;
    }

}
