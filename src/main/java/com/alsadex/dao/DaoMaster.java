/*
 * Ties the event database schema to its 36 DAO classes. The static helpers create or drop every
 * table in one fixed order. OpenHelper creates all tables for a new database, hands upgrades to
 * EventUpdater and calls EventUpdater each time the database opens. A DaoMaster built on an open
 * database registers the 36 DAO classes. Its sessions are created from the configs that this
 * registration produces.
 */
package com.alsadex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alsadex.update.EventUpdater;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The version SQLiteOpenHelper compares with the one stored in the file; a file at a lower
     * version goes through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Creates the 36 tables one after another; with ifNotExists false, any table that already
        // exists makes execSQL throw.
        LeadsSettingsDao.createTable(db, ifNotExists);
        LeadsModuleDao.createTable(db, ifNotExists);
        LeadsSettingsScanDao.createTable(db, ifNotExists);
        LeadsSettingsLeadsDao.createTable(db, ifNotExists);
        LeadsSettingsQualifierDao.createTable(db, ifNotExists);
        LeadsSettingsExportDao.createTable(db, ifNotExists);
        LeadsSettingsSynchroDao.createTable(db, ifNotExists);
        EncounterDao.createTable(db, ifNotExists);
        LeadsEncounterDao.createTable(db, ifNotExists);
        LeadsQRCodeDao.createTable(db, ifNotExists);
        LeadsQRCodeFieldsDao.createTable(db, ifNotExists);
        LeadsQualifierQualifiersDao.createTable(db, ifNotExists);
        LeadsExportFormatDao.createTable(db, ifNotExists);
        ListItemDao.createTable(db, ifNotExists);
        ListElementDao.createTable(db, ifNotExists);
        AuthLoginDao.createTable(db, ifNotExists);
        RootDataDao.createTable(db, ifNotExists);
        LnsModuleDao.createTable(db, ifNotExists);
        LnsEntityDao.createTable(db, ifNotExists);
        LnsFieldDao.createTable(db, ifNotExists);
        LnsFieldDescriptionDao.createTable(db, ifNotExists);
        LnsSectionDao.createTable(db, ifNotExists);
        PlanDao.createTable(db, ifNotExists);
        ProfileSettingsDao.createTable(db, ifNotExists);
        ExternalEventDao.createTable(db, ifNotExists);
        MvLnsDao.createTable(db, ifNotExists);
        MvLnsAnnotationNoteDao.createTable(db, ifNotExists);
        MvLnsAudioNoteDao.createTable(db, ifNotExists);
        MvLnsPhotoNoteDao.createTable(db, ifNotExists);
        MvLnsVideoNoteDao.createTable(db, ifNotExists);
        MvLnsWrittenNoteDao.createTable(db, ifNotExists);
        StatDao.createTable(db, ifNotExists);
        AccountDao.createTable(db, ifNotExists);
        PushNotificationDao.createTable(db, ifNotExists);
        StatisticDao.createTable(db, ifNotExists);
        BeaconTriggerDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Drops the same 36 tables in the same order; with ifExists false, a missing table makes
        // execSQL throw.
        LeadsSettingsDao.dropTable(db, ifExists);
        LeadsModuleDao.dropTable(db, ifExists);
        LeadsSettingsScanDao.dropTable(db, ifExists);
        LeadsSettingsLeadsDao.dropTable(db, ifExists);
        LeadsSettingsQualifierDao.dropTable(db, ifExists);
        LeadsSettingsExportDao.dropTable(db, ifExists);
        LeadsSettingsSynchroDao.dropTable(db, ifExists);
        EncounterDao.dropTable(db, ifExists);
        LeadsEncounterDao.dropTable(db, ifExists);
        LeadsQRCodeDao.dropTable(db, ifExists);
        LeadsQRCodeFieldsDao.dropTable(db, ifExists);
        LeadsQualifierQualifiersDao.dropTable(db, ifExists);
        LeadsExportFormatDao.dropTable(db, ifExists);
        ListItemDao.dropTable(db, ifExists);
        ListElementDao.dropTable(db, ifExists);
        AuthLoginDao.dropTable(db, ifExists);
        RootDataDao.dropTable(db, ifExists);
        LnsModuleDao.dropTable(db, ifExists);
        LnsEntityDao.dropTable(db, ifExists);
        LnsFieldDao.dropTable(db, ifExists);
        LnsFieldDescriptionDao.dropTable(db, ifExists);
        LnsSectionDao.dropTable(db, ifExists);
        PlanDao.dropTable(db, ifExists);
        ProfileSettingsDao.dropTable(db, ifExists);
        ExternalEventDao.dropTable(db, ifExists);
        MvLnsDao.dropTable(db, ifExists);
        MvLnsAnnotationNoteDao.dropTable(db, ifExists);
        MvLnsAudioNoteDao.dropTable(db, ifExists);
        MvLnsPhotoNoteDao.dropTable(db, ifExists);
        MvLnsVideoNoteDao.dropTable(db, ifExists);
        MvLnsWrittenNoteDao.dropTable(db, ifExists);
        StatDao.dropTable(db, ifExists);
        AccountDao.dropTable(db, ifExists);
        PushNotificationDao.dropTable(db, ifExists);
        StatisticDao.dropTable(db, ifExists);
        BeaconTriggerDao.dropTable(db, ifExists);
    }
    
    /** Opens an event's database; onCreate creates all tables. */
    public static class OpenHelper extends SQLiteOpenHelper {

        /**
         * A null factory means SQLite's default cursors. The name is the database file, which
         * Application builds per event, such as "alsadex42.db".
         */
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate only runs for a new, empty file, so plain CREATE TABLE is used.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Schema upgrades are handled entirely by EventUpdater with the old and new version
            // numbers.
            EventUpdater.onUpgrade(db, oldVersion, newVersion);
        }

        /** Registers the event whose database this is. */
        @Override
        public void onOpen(SQLiteDatabase db) {
            // Runs on every open, after any onCreate or onUpgrade. Application caches its
            // sessions, so this happens once per database file per cache.
            EventUpdater.loadEventIdFromPath(db);
        }
    }

    /**
     * The database must already be open, as Application gets it from getWritableDatabase before
     * building the master.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds the class's DaoConfig to daoConfigMap, which newSession hands to
        // DaoSession; a DAO not registered here would have no config there.
        registerDaoClass(LeadsSettingsDao.class);
        registerDaoClass(LeadsModuleDao.class);
        registerDaoClass(LeadsSettingsScanDao.class);
        registerDaoClass(LeadsSettingsLeadsDao.class);
        registerDaoClass(LeadsSettingsQualifierDao.class);
        registerDaoClass(LeadsSettingsExportDao.class);
        registerDaoClass(LeadsSettingsSynchroDao.class);
        registerDaoClass(EncounterDao.class);
        registerDaoClass(LeadsEncounterDao.class);
        registerDaoClass(LeadsQRCodeDao.class);
        registerDaoClass(LeadsQRCodeFieldsDao.class);
        registerDaoClass(LeadsQualifierQualifiersDao.class);
        registerDaoClass(LeadsExportFormatDao.class);
        registerDaoClass(ListItemDao.class);
        registerDaoClass(ListElementDao.class);
        registerDaoClass(AuthLoginDao.class);
        registerDaoClass(RootDataDao.class);
        registerDaoClass(LnsModuleDao.class);
        registerDaoClass(LnsEntityDao.class);
        registerDaoClass(LnsFieldDao.class);
        registerDaoClass(LnsFieldDescriptionDao.class);
        registerDaoClass(LnsSectionDao.class);
        registerDaoClass(PlanDao.class);
        registerDaoClass(ProfileSettingsDao.class);
        registerDaoClass(ExternalEventDao.class);
        registerDaoClass(MvLnsDao.class);
        registerDaoClass(MvLnsAnnotationNoteDao.class);
        registerDaoClass(MvLnsAudioNoteDao.class);
        registerDaoClass(MvLnsPhotoNoteDao.class);
        registerDaoClass(MvLnsVideoNoteDao.class);
        registerDaoClass(MvLnsWrittenNoteDao.class);
        registerDaoClass(StatDao.class);
        registerDaoClass(AccountDao.class);
        registerDaoClass(PushNotificationDao.class);
        registerDaoClass(StatisticDao.class);
        registerDaoClass(BeaconTriggerDao.class);
    }
    
    public DaoSession newSession() {
        // With Session scope, entities are cached per session, so loading the same row twice gives
        // the same object. Application keeps one session per event, so this cache lives as long as
        // that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * The caller picks the identity scope, for example none, to get fresh objects on every load.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
