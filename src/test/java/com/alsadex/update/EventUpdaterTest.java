/*
 * Drives the update flow end to end against a local event server: the content the main activity
 * stores at start, the update dialog and importing the newer event file, the error dialog on a
 * refused connection, when fetchUpdates returns messages, the guards in importEvent, a failed
 * restore of manual events, and removing the profile on an expired token. EventUpdater hands out
 * an instance per event through getInstance, so it is reset before each test. settle is the
 * waiting point: it idles the main looper, runs a marker task through the task executor, then
 * idles the main looper again before any assertion.
 */
package com.alsadex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Looper;

import com.alsadex.Application;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.dao.DaoSession;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.models.Account;
import com.alsadex.models.ExternalEvent;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.requesters.RequesterFactory;
import com.alsadex.server.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The update flow against the event server stand-in, as GEMainActivity runs it at start. */
@RunWith(RobolectricTestRunner.class)
public class EventUpdaterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File dataDir;
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // Without the reset, error or updating state left by a previous test would stay in the
        // shared instance.
        EventUpdater.resetInstance();
        dataDir = folder.newFolder();
        server = EventServer.start(dataDir);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The first idle lets main-thread startup work queue its background tasks before the marker is
     * submitted; the last idle runs what those tasks posted back. The await result is not checked
     * here, so a timeout lets the test go on.
     */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startStoresTheContentAndAcceptingTheUpdateImportsTheEventFile() throws Exception {
        Robolectric.buildActivity(GEMainActivity.class).setup();
        settle();

        Application app = Application.getInstance();
        DaoSession session = app.getDaoSession(1);
        // After startup, data version 1 is stored along with its entities and the functions list,
        // and the server has recorded the applied cache id.
        assertEquals(1, app.getDataVersion(1));
        assertEquals("Printworks GmbH", session.getLnsEntityDao().load(1L).getTitle());
        assertEquals(3, session.getListItemDao().load("functions").getListElementList().size());
        assertEquals("content-1", Files.readString(new File(dataDir, "1/caches").toPath()).trim());

        // The newest dialog offers version 2 of the event, with its size.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Version 2 of the event can be downloaded\nSize (KB): 1.0 kB",
                shadowOf(dialog).getMessage().toString());
        // Accepting imports event-2.json, which moves the event version to 2 and adds entity 4.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, app.getEventVersion(1));
        assertEquals("Ink Systems", session.getLnsEntityDao().load(4L).getTitle());
    }

    @Test
    public void aRefusedConnectionShowsTheErrorDialogUntilStopRemindMe() throws Exception {
        // Nothing listens on loopback port 1; the direct fetchUpdates call must throw before the
        // activity's startup shows the error dialog.
        System.setProperty(RequesterFactory.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            EventUpdater.getInstance(1).fetchUpdates(false);
            fail("a refused connection gave no error");
        } catch (GoomeoException expected) {
        }
        Robolectric.buildActivity(GEMainActivity.class).setup();
        settle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("An error occurred", shadowOf(dialog).getTitle().toString());
        // The negative button clears the updater's error flag.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(EventUpdater.getInstance(1).hasUpdateError());
    }

    @Test
    public void noUpdateMessageWhenUpdatesAreDisabledOrUpToDate() throws Exception {
        Application app = Application.getInstance();
        EventUpdater updater = EventUpdater.getInstance(1);
        // While the event version is below the server's, the first returned message is not null;
        // at version 2, or with update_disabled_1 set even at version 0, fetchUpdates returns
        // null.
        assertNotNull(updater.fetchUpdates(false)[0]);
        app.setEventVersion(1, 2);
        assertNull(updater.fetchUpdates(false));
        app.getPreferences().edit().putBoolean("update_disabled_1", true).apply();
        app.setEventVersion(1, 0);
        assertNull(updater.fetchUpdates(false));
    }

    @Test
    public void importEventNeverMovesTheEventVersionBackAndFailsWhenTheFileIsMissing() throws Exception {
        EventUpdater updater = EventUpdater.getInstance(1);
        // fetchUpdates runs first so importEvent has a known file; with the event version then set
        // to 5, above the file's 2, import returns false and version 5 stays.
        updater.fetchUpdates(false);
        Application.getInstance().setEventVersion(1, 5);
        assertFalse(updater.importEvent(1));
        assertEquals(5, Application.getInstance().getEventVersion(1));

        // With the file gone from the server, import fails as well and must leave isUpdating
        // false.
        Files.delete(new File(dataDir, "1/files/event-2.json").toPath());
        assertFalse(updater.importEvent(1));
        assertFalse(updater.isUpdating());
    }

    @Test
    public void aFailedRestoreOfManualEventsKeepsTheLiveUserData() {
        Application app = Application.getInstance();
        // The live database has an account and event 5 with its flag false; the backup has event 5
        // with its flag true, so copying it collides with the live row that is kept.
        app.getDaoSession(1).getAccountDao().insert(new Account(1L));
        app.getDaoSession(1).getExternalEventDao().insert(new ExternalEvent(5L, false));
        app.getBackupDaoSession(1).getExternalEventDao().insert(new ExternalEvent(5L, true));
        try {
            EventUpdater.restoreManualEvents(1);
            fail("a taken id was inserted");
        } catch (SQLiteConstraintException expected) {
        }
        // The account row is still there, so the failed restore left the live user data as it was.
        assertEquals(1, app.getDaoSession(1).getAccountDao().count());
    }

    @Test
    public void anExpiredTokenDeletesTheProfile() throws Exception {
        Application app = Application.getInstance();
        // The profile names an account that the server lists as expired; startup must then clear
        // the preference, delete the accounts and reset the data version to 0.
        app.getPreferences().edit().putString("preferences_profile_account_name_1",
                "preferences_profile_account_name_anna").apply();
        app.getDaoSession(1).getAccountDao().insert(new Account(1L));
        Files.writeString(new File(dataDir, "1/expired_tokens").toPath(), "anna\n");

        Robolectric.buildActivity(GEMainActivity.class).setup();
        settle();

        assertNull(app.getPreferences().getString("preferences_profile_account_name_1", null));
        assertEquals(0, app.getDaoSession(1).getAccountDao().count());
        assertEquals(0, app.getDataVersion(1));
    }
}
