/*
 * Maps LeadsQualifierQualifiers objects to rows of a seven-column SQLite table keyed by a text
 * '_id' the caller supplies, using greenDAO's AbstractDao for the insert, load and update paths.
 * bindValues writes fields in Properties order, and both readEntity methods read them back at the
 * same positions from a cursor offset. The two Boolean fields are stored as INTEGER 1 or 0 and
 * turned back into Boolean on read. Because the key is text, SQLite assigns nothing on insert and
 * updateKeyAfterInsert keeps the entity's own id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.LeadsQualifierQualifiers;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_QUALIFIER_QUALIFIERS".
*/
public class LeadsQualifierQualifiersDao extends AbstractDao<LeadsQualifierQualifiers, String> {

    public static final String TABLENAME = "LEADS_QUALIFIER_QUALIFIERS";

    /**
     * Properties of entity LeadsQualifierQualifiers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property is a String named _id, so getKey and readKey deal in text rather than
         * row ids.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_id");
        public final static Property Unik = new Property(1, String.class, "unik", false, "UNIK");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Account_id = new Property(3, String.class, "account_id", false, "ACCOUNT_ID");
        /**
         * IsCustom and IsEditable are Boolean properties held in INTEGER columns; bindValues and
         * readEntity do the conversion.
         */
        public final static Property IsCustom = new Property(4, Boolean.class, "isCustom", false, "IS_CUSTOM");
        public final static Property IsEditable = new Property(5, Boolean.class, "isEditable", false, "IS_EDITABLE");
        public final static Property LastUpdate = new Property(6, Long.class, "lastUpdate", false, "LAST_UPDATE");
    };

    public LeadsQualifierQualifiersDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsQualifierQualifiersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a plain INSERT whose entity has a
        // null _id, and a second row with the same _id fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_QUALIFIER_QUALIFIERS' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "'UNIK' TEXT," + // 1: unik
                "'VALUE' TEXT," + // 2: value
                "'ACCOUNT_ID' TEXT," + // 3: account_id
                "'IS_CUSTOM' INTEGER," + // 4: isCustom
                "'IS_EDITABLE' INTEGER," + // 5: isEditable
                "'LAST_UPDATE' INTEGER);"); // 6: lastUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_QUALIFIER_QUALIFIERS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsQualifierQualifiers entity) {
        // Clearing the reused statement first means any field left null here goes in as NULL
        // instead of a value bound for an earlier entity.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            // A null _id leaves parameter 1 unbound, which the NOT NULL key column then refuses.
            stmt.bindString(1, _id);
        }
 
        String unik = entity.getUnik();
        if (unik != null) {
            stmt.bindString(2, unik);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(4, account_id);
        }
 
        Boolean isCustom = entity.getIsCustom();
        if (isCustom != null) {
            // true binds 1 and false binds 0; a null Boolean stays unbound and is stored as NULL,
            // so each flag column has three states.
            stmt.bindLong(5, isCustom ? 1l: 0l);
        }
 
        Boolean isEditable = entity.getIsEditable();
        if (isEditable != null) {
            stmt.bindLong(6, isEditable ? 1l: 0l);
        }
 
        Long lastUpdate = entity.getLastUpdate();
        if (lastUpdate != null) {
            // lastUpdate is stored as the raw long with no conversion.
            stmt.bindLong(7, lastUpdate);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text from the entity's first column at offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsQualifierQualifiers readEntity(Cursor cursor, int offset) {
        // Boolean columns are read with getShort and compared to zero, so 1 reads as true, 0 as
        // false, and any other non-zero number also as true.
        LeadsQualifierQualifiers entity = new LeadsQualifierQualifiers( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // unik
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // account_id
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isCustom
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isEditable
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // lastUpdate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsQualifierQualifiers entity, int offset) {
        // Overwrites every field of the given object from the row at offset, setting null wherever
        // a column is NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUnik(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccount_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsCustom(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsEditable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setLastUpdate(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LeadsQualifierQualifiers entity, long rowId) {
        // rowId is ignored here: the key is the text _id already on the entity, and that value is
        // returned unchanged.
        return entity.get_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LeadsQualifierQualifiers entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows existing rows to be updated through this DAO.
        return true;
    }

}
