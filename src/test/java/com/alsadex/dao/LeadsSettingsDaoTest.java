/*
 * Exercises the settings DAO on a real in-memory SQLite schema. The tests cover table and index
 * creation, the round trip of nulls, booleans and longs, and the deep loads that return settings
 * together with its module and five sub-settings. Writes go through the shared session. freshDao
 * reads through a new session, so results come from the database. Every relation test starts from
 * the object graph that insertSettingsWithRelations builds and saves.
 */
package com.alsadex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsSettings;
import com.alsadex.models.LeadsSettingsExport;
import com.alsadex.models.LeadsSettingsLeads;
import com.alsadex.models.LeadsSettingsQualifier;
import com.alsadex.models.LeadsSettingsScan;
import com.alsadex.models.LeadsSettingsSynchro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeadsSettingsDaoTest {

    /**
     * The database is kept so that freshDao and the schema query can reach the same tables as the
     * writing session.
     */
    private SQLiteDatabase db;
    /**
     * The session that writes every row in these tests.
     */
    private DaoSession session;

    @Before
    public void openDatabase() {
        db = new DaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), null, null).getWritableDatabase();
        session = new DaoMaster(db).newSession();
    }

    /** A fresh session has an empty identity scope, so every load reads the rows again. */
    private LeadsSettingsDao freshDao() {
        return new DaoMaster(db).newSession().getLeadsSettingsDao();
    }

    @Test
    public void openHelperCreatesTheTableAndItsIndexes() {
        // sqlite_master lists the table and each index whose tbl_name is the settings table.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE tbl_name = ?",
                new String[] { LeadsSettingsDao.TABLENAME });
        try {
            assertEquals(7, cursor.getCount()); // the table and its six indexes
        } finally {
            cursor.close();
        }
    }

    @Test
    public void storesNullsAndBooleansAndReadsThemBack() {
        // The null first argument leaves the id to the database. Positions follow the getters read
        // below: module id m1, online true, share contact false, no comments, mode "free", no
        // password, no scan settings, synchro settings id 9.
        LeadsSettings settings = new LeadsSettings(null, "m1", true, false, null, "free", null,
                null, null, null, null, 9L);
        long id = session.getLeadsSettingsDao().insert(settings);
        // insert writes the new row id back into the entity it saved.
        assertEquals(Long.valueOf(id), settings.getId());

        LeadsSettings read = freshDao().load(id);
        assertEquals("m1", read.getIdModule());
        assertTrue(read.getIsOnline());
        assertFalse(read.getHasShareContact());
        // Null columns come back as null, and so does the null Boolean read next, rather than a
        // default.
        assertNull(read.getComments());
        assertEquals("free", read.getMode());
        assertNull(read.getNoPassword());
        assertNull(read.getIdScanSettings());
        assertEquals(Long.valueOf(9), read.getIdSynchroSettings());
    }

    @Test
    public void loadDeepReadsAllSixRelations() {
        long id = insertSettingsWithRelations("m1");

        // loadDeep fills every relation from one row id. Each related object's id matches the
        // foreign key held in the settings row.
        LeadsSettings deep = freshDao().loadDeep(id);
        assertEquals("Module m1", deep.getLeadsModule().getName());
        assertEquals(deep.getIdScanSettings(), deep.getLeadsSettingsScan().getId());
        assertEquals(deep.getIdLeadsSettings(), deep.getLeadsSettingsLeads().getId());
        assertEquals(deep.getIdQualifierSettings(), deep.getLeadsSettingsQualifier().getId());
        assertEquals(deep.getIdExportSettings(), deep.getLeadsSettingsExport().getId());
        assertEquals(deep.getIdSynchroSettings(), deep.getLeadsSettingsSynchro().getId());
        // An id with no row gives null instead of throwing.
        assertNull(freshDao().loadDeep(id + 100));
    }

    @Test
    public void loadDeepGivesNullForAMissingRelation() {
        long id = insertSettingsWithRelations("m1");
        // Removing the export rows leaves the export id in settings pointing at nothing.
        session.getLeadsSettingsExportDao().deleteAll();

        // Only the missing relation comes back null. The module and the synchro settings still
        // resolve.
        LeadsSettings deep = freshDao().loadDeep(id);
        assertNull(deep.getLeadsSettingsExport());
        assertEquals("Module m1", deep.getLeadsModule().getName());
        assertEquals(deep.getIdSynchroSettings(), deep.getLeadsSettingsSynchro().getId());
    }

    @Test
    public void queryDeepAppendsTheWhereClauseWithItsParameter() {
        insertSettingsWithRelations("m1");
        insertSettingsWithRelations("m2");

        // queryDeep appends the given clause to its join select and binds "m2" to the ?. T is the
        // alias of the settings table, so only the second of the two rows matches.
        List<LeadsSettings> found = freshDao().queryDeep("WHERE T.'ID_MODULE' = ?", "m2");
        assertEquals(1, found.size());
        assertEquals("Module m2", found.get(0).getLeadsModule().getName());
        // A clause with no WHERE, only ordering, returns every settings row.
        assertEquals(2, freshDao().queryDeep("ORDER BY T._id").size());
    }

    @Test
    public void moduleFindsItsSettings() {
        insertSettingsWithRelations("m1");
        long id = insertSettingsWithRelations("m2");

        // The module is loaded by its text key. Its settings relation must resolve to the second
        // settings row, not the first one inserted.
        LeadsModule module = new DaoMaster(db).newSession().getLeadsModuleDao().load("m2");
        assertEquals(Long.valueOf(id), module.getLeadsSettings().getId());
    }

    /** Relations set before they are inserted: onBeforeSave gives the settings their new ids. */
    private long insertSettingsWithRelations(String moduleId) {
        LeadsModule module = new LeadsModule(moduleId, "Module " + moduleId);
        LeadsSettingsScan scan = new LeadsSettingsScan();
        LeadsSettingsLeads leads = new LeadsSettingsLeads();
        LeadsSettingsQualifier qualifier = new LeadsSettingsQualifier();
        LeadsSettingsExport export = new LeadsSettingsExport();
        LeadsSettingsSynchro synchro = new LeadsSettingsSynchro();
        LeadsSettings settings = new LeadsSettings();
        settings.setLeadsModule(module);
        settings.setLeadsSettingsScan(scan);
        settings.setLeadsSettingsLeads(leads);
        settings.setLeadsSettingsQualifier(qualifier);
        settings.setLeadsSettingsExport(export);
        settings.setLeadsSettingsSynchro(synchro);
        // The module and the five sub-settings are inserted before the settings row, so each
        // already has its key when the settings row is written.
        session.getLeadsModuleDao().insert(module);
        session.getLeadsSettingsScanDao().insert(scan);
        session.getLeadsSettingsLeadsDao().insert(leads);
        session.getLeadsSettingsQualifierDao().insert(qualifier);
        session.getLeadsSettingsExportDao().insert(export);
        session.getLeadsSettingsSynchroDao().insert(synchro);
        // Returns the generated id of the settings row.
        return session.getLeadsSettingsDao().insert(settings);
    }
}
