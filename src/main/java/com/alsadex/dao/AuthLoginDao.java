/*
 * Maps AuthLogin entities to the AUTH_LOGIN table with three columns: the integer key _id and the
 * text columns LOGIN_LABEL and FORGOT_PWD_DESC. Each Property's ordinal fixes its column's place,
 * which createTable, bindValues and both readEntity methods must all keep in the same order. A
 * null field is stored as SQL NULL and read back as null. After an insert, SQLite's row id becomes
 * the entity's id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsadex.models.AuthLogin;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "AUTH_LOGIN".
*/
public class AuthLoginDao extends AbstractDao<AuthLogin, Long> {

    public static final String TABLENAME = "AUTH_LOGIN";

    /**
     * Properties of entity AuthLogin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0, 1 and 2 match the column order in createTable; bind indexes are one higher
         * (1, 2, 3).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginLabel = new Property(1, String.class, "loginLabel", false, "LOGIN_LABEL");
        public final static Property ForgotPwdDesc = new Property(2, String.class, "forgotPwdDesc", false, "FORGOT_PWD_DESC");
    };

    public AuthLoginDao(DaoConfig config) {
        super(config);
    }
    
    public AuthLoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must equal the Property ordinals, since reads use offset plus ordinal.
        db.execSQL("CREATE TABLE " + constraint + "'AUTH_LOGIN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOGIN_LABEL' TEXT," + // 1: loginLabel
                "'FORGOT_PWD_DESC' TEXT);"); // 2: forgotPwdDesc
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTH_LOGIN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AuthLogin entity) {
        // Clears any values left from a previous use of the statement. Fields skipped below
        // because they are null are then bound as NULL, not stale text.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String loginLabel = entity.getLoginLabel();
        if (loginLabel != null) {
            // Index 2 is ordinal 1 plus one, the LOGIN_LABEL column.
            stmt.bindString(2, loginLabel);
        }
 
        String forgotPwdDesc = entity.getForgotPwdDesc();
        if (forgotPwdDesc != null) {
            // Index 3 is ordinal 2 plus one, the FORGOT_PWD_DESC column.
            stmt.bindString(3, forgotPwdDesc);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of _id in the cursor; the other columns follow at offset + 1 and
        // offset + 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AuthLogin readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order: id, loginLabel, forgotPwdDesc, each null when the
        // column is NULL.
        AuthLogin entity = new AuthLogin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginLabel
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // forgotPwdDesc
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthLogin entity, int offset) {
        // Refills an existing entity in place from the same three columns, for example when
        // greenDAO reloads an object it already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setForgotPwdDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AuthLogin entity, long rowId) {
        // Copies the insert's row id into the entity so its key is known after a null-id insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AuthLogin entity) {
        // Null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Rows of this table may be updated through the DAO.
        return true;
    }

}
