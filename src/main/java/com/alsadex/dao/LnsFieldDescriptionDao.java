/*
 * Persists LnsFieldDescription objects in LNS_FIELD_DESCRIPTION: an auto-assignable _id key, an
 * integer ID_SECTION, four text columns and an EDITABLE flag. Properties fixes the ordinal order
 * that createTable, bindValues and both readEntity methods follow. The Boolean editable has no
 * native SQLite type, so it is written as 1 or 0 and read back by comparing with zero, with NULL
 * kept as null. updateKeyAfterInsert writes the generated rowId back into the entity. The session
 * given to the two-argument constructor is attached to each entity. No index is created for this
 * table.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.LnsFieldDescription;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LNS_FIELD_DESCRIPTION".
*/
public class LnsFieldDescriptionDao extends AbstractDao<LnsFieldDescription, Long> {

    public static final String TABLENAME = "LNS_FIELD_DESCRIPTION";

    /**
     * Properties of entity LnsFieldDescription.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdSection = new Property(1, Long.class, "idSection", false, "ID_SECTION");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property DisplayType = new Property(4, String.class, "displayType", false, "DISPLAY_TYPE");
        /**
         * Declared Boolean but stored in an INTEGER column; bindValues and readEntity convert
         * between the two.
         */
        public final static Property Editable = new Property(5, Boolean.class, "editable", false, "EDITABLE");
        public final static Property TargetModule = new Property(6, String.class, "targetModule", false, "TARGET_MODULE");
    };

    /**
     * Null unless the two-argument constructor supplied a session; attachEntity hands on whatever
     * is stored here.
     */
    private DaoSession daoSession;

    public LnsFieldDescriptionDao(DaoConfig config) {
        super(config);
    }
    
    public LnsFieldDescriptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Since '_id' INTEGER PRIMARY KEY aliases the rowid, an insert without an id gets one from
        // SQLite. EDITABLE is declared INTEGER because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_FIELD_DESCRIPTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_SECTION' INTEGER," + // 1: idSection
                "'NAME' TEXT," + // 2: name
                "'TYPE' TEXT," + // 3: type
                "'DISPLAY_TYPE' TEXT," + // 4: displayType
                "'EDITABLE' INTEGER," + // 5: editable
                "'TARGET_MODULE' TEXT);"); // 6: targetModule
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_FIELD_DESCRIPTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsFieldDescription entity) {
        // The statement is reused, so clearing its bindings keeps skipped null fields from
        // inheriting the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long idSection = entity.getIdSection();
        if (idSection != null) {
            stmt.bindLong(2, idSection);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String displayType = entity.getDisplayType();
        if (displayType != null) {
            stmt.bindString(5, displayType);
        }
 
        Boolean editable = entity.getEditable();
        if (editable != null) {
            // true is stored as 1 and false as 0. A null Boolean is skipped and stays NULL, so the
            // column has three possible states.
            stmt.bindLong(6, editable ? 1l: 0l);
        }
 
        String targetModule = entity.getTargetModule();
        if (targetModule != null) {
            stmt.bindString(7, targetModule);
        }
    }

    @Override
    protected void attachEntity(LnsFieldDescription entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so each attached entity also receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null if it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsFieldDescription readEntity(Cursor cursor, int offset) {
        // EDITABLE is read with getShort and compared with 0, so 0 reads as false, 1 or any other
        // nonzero value as true, and NULL as null. The other columns follow offset plus ordinal;
        // for example, with offset 0, targetModule is column 6.
        LnsFieldDescription entity = new LnsFieldDescription( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idSection
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayType
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // editable
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // targetModule
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsFieldDescription entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdSection(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisplayType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Uses the same nonzero-is-true rule as the constructor-based read, with NULL giving null.
        entity.setEditable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setTargetModule(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LnsFieldDescription entity, long rowId) {
        // Stores the generated rowId in the entity so it carries the key assigned at insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LnsFieldDescription entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // The entity has setters for every column, so the base class may refresh it through the
        // in-place readEntity.
        return true;
    }

}
