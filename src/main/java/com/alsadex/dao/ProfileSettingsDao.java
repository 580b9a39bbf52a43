/*
 * Persists ProfileSettings objects in table PROFILE_SETTINGS, holding an integer key plus two text
 * columns, FORGOT_PWD_LABEL and PHOTO_SUBMIT. greenDAO's AbstractDao calls these overrides.
 * bindValues writes the three fields to bind indexes 1 to 3, and the readEntity overloads read
 * them back from cursor columns offset to offset+2. updateKeyAfterInsert copies the generated row
 * id onto the object. Adding or reordering a column means changing the Properties ordinals, the
 * CREATE TABLE text, the bind indexes and both readers together.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.ProfileSettings;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PROFILE_SETTINGS".
*/
public class ProfileSettingsDao extends AbstractDao<ProfileSettings, Long> {

    public static final String TABLENAME = "PROFILE_SETTINGS";

    /**
     * Properties of entity ProfileSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 key mapped to _id and read from offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 text column, read at offset+1 and bound at index 2.
         */
        public final static Property ForgotPwdLabel = new Property(1, String.class, "forgotPwdLabel", false, "FORGOT_PWD_LABEL");
        /**
         * Ordinal 2 text column, read at offset+2 and bound at index 3.
         */
        public final static Property PhotoSubmit = new Property(2, String.class, "photoSubmit", false, "PHOTO_SUBMIT");
    };

    public ProfileSettingsDao(DaoConfig config) {
        super(config);
    }
    
    public ProfileSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PROFILE_SETTINGS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FORGOT_PWD_LABEL' TEXT," + // 1: forgotPwdLabel
                "'PHOTO_SUBMIT' TEXT);"); // 2: photoSubmit
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROFILE_SETTINGS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProfileSettings entity) {
        // Clearing resets every index, so each null field skipped below becomes NULL in the row
        // and a null id lets SQLite generate the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String forgotPwdLabel = entity.getForgotPwdLabel();
        // A null label is not bound and is therefore stored as NULL.
        if (forgotPwdLabel != null) {
            stmt.bindString(2, forgotPwdLabel);
        }
 
        String photoSubmit = entity.getPhotoSubmit();
        if (photoSubmit != null) {
            // Index 3 pairs with ordinal 2: bind indexes count from one, while property ordinals
            // and cursor offsets count from zero.
            stmt.bindString(3, photoSubmit);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProfileSettings readEntity(Cursor cursor, int offset) {
        // With offset 2, the id, forgotPwdLabel and photoSubmit come from columns 2, 3 and 4, each
        // NULL cell turning into null.
        ProfileSettings entity = new ProfileSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // forgotPwdLabel
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // photoSubmit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProfileSettings entity, int offset) {
        // Overwrites all three fields of an existing object from the same positions, replacing any
        // present value with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForgotPwdLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhotoSubmit(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProfileSettings entity, long rowId) {
        // Stores the rowid the insert produced, e.g. 1, as the settings object's id and returns it
        // as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProfileSettings entity) {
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
