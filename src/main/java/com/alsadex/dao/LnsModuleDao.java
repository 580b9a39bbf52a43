/*
 * Maps LnsModule objects to LNS_MODULE, which has a text primary key ID and an optional NAME.
 * Properties sets the column order used by createTable and by the bind and read methods. Because
 * the key is text and not the SQLite rowid, updateKeyAfterInsert returns the entity's own id, and
 * the id must be set before insert. This DAO stores no session and attaches none to its entities.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.LnsModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LNS_MODULE".
*/
public class LnsModuleDao extends AbstractDao<LnsModule, String> {

    public static final String TABLENAME = "LNS_MODULE";

    /**
     * Properties of entity LnsModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Mapped to column ID rather than _id, so this key is not an alias of the SQLite rowid.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    };

    public LnsModuleDao(DaoConfig config) {
        super(config);
    }
    
    public LnsModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL rejects an insert whose id is null, since bindValues leaves that parameter
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsModule entity) {
        // Clears values bound for the previous entity, so a null name goes in as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            // The parameter index is the ordinal plus one: name has ordinal 1 and binds at 2.
            stmt.bindString(2, name);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the text key at offset; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsModule readEntity(Cursor cursor, int offset) {
        // id comes from column offset and name from offset+1; NULL columns become null fields.
        LnsModule entity = new LnsModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LnsModule entity, long rowId) {
        // The insert's rowId is ignored because the module is keyed by its own text id.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LnsModule entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // The entity has setters, so the base class may refill an existing instance in place.
        return true;
    }

}
