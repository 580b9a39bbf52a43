/*
 * Persists LeadsExportFormat objects, each a long key plus two text fields, in the
 * LEADS_EXPORT_FORMAT table through greenDAO's AbstractDao hooks. bindValues fills insert and
 * update statements in column order. The two readEntity methods build or refill objects from a
 * cursor row, and updateKeyAfterInsert copies the SQLite row id onto new entities. Prefix and
 * separator are stored and read back exactly as given, with no splitting or escaping here, and
 * Property ordinals 0 to 2 match cursor offsets and statement slots 1 to 3.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.LeadsExportFormat;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_EXPORT_FORMAT".
*/
public class LeadsExportFormatDao extends AbstractDao<LeadsExportFormat, Long> {

    public static final String TABLENAME = "LEADS_EXPORT_FORMAT";

    /**
     * Properties of entity LeadsExportFormat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Prefix = new Property(1, String.class, "prefix", false, "PREFIX");
        /**
         * Here SEPARATOR is just the name of a text column. It is unrelated to the private
         * SEPARATOR constant in LeadsEncounterDao.
         */
        public final static Property Separator = new Property(2, String.class, "separator", false, "SEPARATOR");
    };

    public LeadsExportFormatDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsExportFormatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true this can run on a database that already has the table. With false,
        // an existing table makes execSQL throw an SQLException.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_EXPORT_FORMAT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PREFIX' TEXT," + // 1: prefix
                "'SEPARATOR' TEXT);"); // 2: separator
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_EXPORT_FORMAT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsExportFormat entity) {
        // Clearing first keeps a null field from inheriting the previous entity's bound value on
        // the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            // A null prefix is left unbound and stored as SQL NULL, while an empty string is
            // stored as empty text; readEntity keeps the two apart.
            stmt.bindString(2, prefix);
        }
 
        String separator = entity.getSeparator();
        if (separator != null) {
            stmt.bindString(3, separator);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsExportFormat readEntity(Cursor cursor, int offset) {
        LeadsExportFormat entity = new LeadsExportFormat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // prefix
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // separator
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsExportFormat entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPrefix(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeparator(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsExportFormat entity, long rowId) {
        // After an insert with a null id, SQLite assigns the row id and this copies it onto the
        // object, e.g. row id 3 makes getId() return 3.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeadsExportFormat entity) {
        // Gives null for a null entity as well as for an entity that has not been inserted with a
        // generated id.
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
