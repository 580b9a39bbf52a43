/*
 * Maps LeadsModule objects to the LEADS_MODULE table, keyed by a caller-supplied text ID instead
 * of a SQLite row id. It keeps the DaoSession and hands it to each entity the base class attaches,
 * so those entities hold a session reference. Inserts need the entity to carry its id already,
 * because the column is NOT NULL and updateKeyAfterInsert ignores the row id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.LeadsModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_MODULE".
*/
public class LeadsModuleDao extends AbstractDao<LeadsModule, String> {

    public static final String TABLENAME = "LEADS_MODULE";

    /**
     * Properties of entity LeadsModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;

    public LeadsModuleDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A TEXT PRIMARY KEY NOT NULL: a plain insert with a duplicate id or a null id fails with
        // a constraint error instead of receiving a generated key.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsModule entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves this slot as SQL NULL, which the NOT NULL key column rejects.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected void attachEntity(LeadsModule entity) {
        // Runs the base class's attach step first, then gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsModule readEntity(Cursor cursor, int offset) {
        LeadsModule entity = new LeadsModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LeadsModule entity, long rowId) {
        // The key is the entity's own text id, so rowId is not used. An entity with id "x" stays
        // keyed by "x" whatever row id SQLite used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LeadsModule entity) {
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
