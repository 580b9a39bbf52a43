/*
 * Checks the parts of the update flow that need only the local databases and the UI: which
 * database files register an event id, copying user rows and manual events from the backup
 * database, list import with deletes and overwrite, the rule for newer content, and the update
 * dialog's text. No event server is started; each test opens event DAO sessions through the
 * Robolectric application.
 */
package com.alsadex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.common.update.result.UpdateCheckResult;
import com.alsadex.dao.DaoSession;
import com.alsadex.entities.UpdateMessage;
import com.alsadex.mappers.sync.ListSyncMapper;
import com.alsadex.models.ExternalEvent;
import com.alsadex.models.MvLns;
import com.alsadex.modules.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The parts of the update flow that work on the stored data alone. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    private final ObjectMapper json = new ObjectMapper();

    /**
     * The cast holds because Robolectric creates the application class declared in the manifest.
     */
    private Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    @Test
    public void openingAnEventDatabaseRegistersItsEventOnly() {
        // Opening the live session for 42 makes 42 the current event, and opening a backup session
        // for 7 must leave it there.
        app().getDaoSession(42);
        assertEquals(42, app().getCurrentEventId());
        app().getBackupDaoSession(7);
        // The three names differ from a live event database: another prefix, an id that is not a
        // number, and an id of 0; the test expects loadEventIdFromPath to ignore each one.
        for (String name : new String[] {"other7.db", "alsadexabc.db", "alsadex0.db"}) {
            File file = new File(app().getFilesDir(), name);
            EventUpdater.loadEventIdFromPath(SQLiteDatabase.openOrCreateDatabase(file, null));
        }
        assertEquals(42, app().getCurrentEventId());
    }

    @Test
    public void restoreManualEventsCopiesUserRowsAndOnlyManualEventsFromTheBackup() {
        DaoSession backup = app().getBackupDaoSession(1);
        DaoSession live = app().getDaoSession(1);
        backup.getMvLnsDao().insert(new MvLns(5L));
        backup.getExternalEventDao().insert(new ExternalEvent(10L, true));
        backup.getExternalEventDao().insert(new ExternalEvent(11L, false));
        live.getMvLnsDao().insert(new MvLns(6L));
        live.getExternalEventDao().insert(new ExternalEvent(20L, true));
        live.getExternalEventDao().insert(new ExternalEvent(21L, false));

        // MvLns rows are replaced by the backup's, so 6 goes and 5 arrives; from the backup only
        // events whose flag is true are copied, so 10 comes and 11 does not; in the live database
        // true-flag event 20 is removed while false-flag event 21 stays.
        EventUpdater.restoreManualEvents(1);

        assertEquals(1, live.getMvLnsDao().count());
        assertNotNull(live.getMvLnsDao().load(5L));
        assertNotNull(live.getExternalEventDao().load(10L));
        assertNull(live.getExternalEventDao().load(11L));
        assertNull(live.getExternalEventDao().load(20L));
        assertNotNull(live.getExternalEventDao().load(21L));
    }

    @Test
    public void listsAreDeletedWithTheirElementsBeforeImportAndReplacedOnlyWithOverwrite() throws Exception {
        DaoSession session = app().getDaoSession(1);
        // The first import stores list a with one element and list b with none.
        parseLists(session, true, "{\"list\": [{\"id\": \"a\", \"elements\": [{\"key\": \"1\", \"s\": \"One\"}]},"
                + " {\"id\": \"b\", \"elements\": []}]}");
        // The delete entries remove a and b together with their elements before the list entry
        // adds a back with no elements, leaving a, no b and zero elements.
        parseLists(session, true, "{\"delete\": [\"a\", \"b\"], \"list\": [{\"id\": \"a\", \"elements\": []}]}");
        assertNotNull(session.getListItemDao().load("a"));
        assertNull(session.getListItemDao().load("b"));
        assertEquals(0, session.getListElementDao().count());
        // Without overwrite, storing list a a second time breaks the table's key, and the
        // constraint exception is the expected outcome.
        try {
            parseLists(session, false, "{\"list\": [{\"id\": \"a\", \"elements\": []}]}");
            throw new AssertionError("a list stored twice without overwrite");
        } catch (SQLiteConstraintException expected) {
        }
    }

    private void parseLists(DaoSession session, boolean overwrite, String lists) throws Exception {
        new ListSyncMapper(1, session, 0, overwrite).parse(json.createParser(lists));
    }

    @Test
    public void newerContentNeedsAVersionNotBelowOursAndASection() throws Exception {
        EventUpdater updater = new EventUpdater(1);
        // Version 5 equal to ours with a design section counts as newer; the same version with no
        // section does not; version 4 is below ours, so even a lists section is not enough.
        assertTrue(updater.hasNewerContent(json.readTree("{\"version\": 5, \"design\": {}}"), 5));
        assertFalse(updater.hasNewerContent(json.readTree("{\"version\": 5}"), 5));
        assertFalse(updater.hasNewerContent(json.readTree("{\"version\": 4, \"lists\": {}}"), 5));
    }

    @Test
    public void theUpdateDialogJoinsBothMessagesAndShowsTheirSize() {
        UpdateMessage first = message("New exhibitors", "1.5");
        UpdateMessage second = message("New talks", "2.6");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.createUpdateDialog(new UpdateCheckResult(new UpdateMessage[] {first, second}))
                .show(activity.getFragmentManager(), "update");
        // Idling the main looper runs the fragment transaction so the dialog actually appears.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message joins both texts with newlines and ends with one size line for the pair.
        assertEquals("New exhibitors\nNew talks\nSize (KB): 4.2 kB", shadowOf(dialog).getMessage().toString());
        assertEquals("Decline", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    private static UpdateMessage message(String text, String size) {
        UpdateMessage message = new UpdateMessage();
        message.setMessage(text);
        message.setSize(size);
        return message;
    }
}
