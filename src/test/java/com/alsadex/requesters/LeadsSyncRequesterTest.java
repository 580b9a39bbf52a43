/*
 * Runs the app against a local event server rooted in a temporary folder and checks how leads are
 * synced: one captured by a QR scan, one saved as a vCard, one inserted straight into the
 * database, and a custom qualifier saved through the repository. Each test starts once the main
 * activity's setup and the background work it queued have finished. Every LeadSyncStateEvent
 * posted on the default EventBus is recorded so tests can count sync notifications. drain is the
 * ordering point: assertions run only after a marker task on the task executor has run and the
 * main looper has gone idle.
 */
package com.alsadex.requesters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alsadex.Application;
import com.alsadex.common.events.leads.LeadSyncStateEvent;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsEncounterDao;
import com.alsadex.handlers.ScanResultHandler;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.alsadex.modules.qrcode.QrCodeActivityTest;
import com.alsadex.server.EventServer;
import com.alsadex.update.provider.LeadsRepository;
import com.alsadex.utils.SyncChecker;
import com.google.zxing.BarcodeFormat;
import com.heidelberg.rdconference.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import zxing.library.ZXingFragment;

@RunWith(RobolectricTestRunner.class)
public class LeadsSyncRequesterTest {
    /**
     * A fresh root per test keeps files the server writes, such as 1/leads.json, from carrying
     * over to the next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time and
     * holds only what onEvent received since registration.
     */
    private final List<LeadSyncStateEvent> events = new ArrayList<>();
    private EventServer server;
    private DaoSession session;

    /** The app started on the example event, which its update flow stored. */
    @Before
    public void start() throws Exception {
        // The server must be running before the activity is built, because the activity's startup
        // fetches the event from it; drain then waits for that work so the DAO session holds the
        // stored event.
        server = EventServer.start(folder.getRoot());
        Robolectric.buildActivity(GEMainActivity.class).setup();
        drain();
        session = Application.getInstance().getDaoSession();
        // Registering after the startup drain keeps startup sync events out of the list, so the
        // size checks count only the test's own syncs.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() throws Exception {
        // Waiting first lets background work started by the test finish while the server still
        // answers and the subscriber is still registered; the scanned flag on QrCodeActivity is
        // static and would otherwise leak into the next test.
        drain();
        QrCodeActivity.setScanned(false);
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * EventBus 2 finds subscriber methods by the name onEvent through reflection, so this method
     * must stay public and keep its name.
     */
    public void onEvent(LeadSyncStateEvent event) {
        events.add(event);
    }

    /**
     * A one-count latch released by a task on the executor; assertTrue on await turns a 30 second
     * hang into a failure, and idle then runs main-thread callbacks that the background work
     * posted.
     */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * greenDAO's unique returns null when no row matches and throws when more than one does, so a
     * duplicated badge makes the test fail here.
     */
    private LeadsEncounter lead(String badge) {
        return session.getLeadsEncounterDao().queryBuilder().where(LeadsEncounterDao.Properties.Badge.eq(badge)).unique();
    }

    @Test
    public void aScannedLeadReachesTheServerAndComesBackSynchronized() throws Exception {
        // The two extras open the scanner in leads mode for the stored QR code type.
        Intent intent = new Intent(Application.getInstance(), QrCodeActivity.class)
                .putExtra("qrCodeType", LeadsQRCode.getQRCodeType()).putExtra("fromLeads", true);
        // The scanner fragment is taken from the layout so a picture can be fed to it directly,
        // without a camera.
        ZXingFragment scanner = (ZXingFragment) Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get()
                .getFragmentManager().findFragmentById(R.id.qrcode_fragment);
        // "RDCB2001;Eva;Stone;Acme;3;" (no mail) in the example's Caesar cipher.
        scanner.scan(QrCodeActivityTest.picture("UGFE2001;Hyd;Vwrqh;Dfph;3;", BarcodeFormat.QR_CODE));
        drain();

        // Fields the scan did not set come from the server's reply; the existing B1002 row keeps
        // id 2 and is synchronized too, and three rows in all show that the scan added one row and
        // nothing was duplicated.
        assertTrue(lead("B2001").getIsSynchronized());
        assertEquals("Manager", lead("B2001").getFunction());
        assertEquals(Long.valueOf(2), lead("B1002").getId());
        assertTrue(lead("B1002").getIsSynchronized());
        assertEquals(3, session.getLeadsEncounterDao().count());
        // The server stores leads per event, here in the file for event 1.
        assertTrue(Files.readString(new File(folder.getRoot(), "1/leads.json").toPath()).contains("\"B2001\""));
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSynchronized());
        assertTrue(SyncChecker.isSynchronized());
    }

    @Test
    public void aVCardLeadKeepsItsRowAndNameWithTheNameAsFirstnameAndItsJoinedValues() throws Exception {
        // Retyping the first stored QR code to vcard before the save is what makes this test
        // exercise the vCard handling.
        LeadsQRCode qrCode = session.getLeadsQRCodeDao().loadAll().get(0);
        qrCode.setType("vcard");
        session.getLeadsQRCodeDao().update(qrCode);
        LeadsEncounter scanned = new LeadsEncounter();
        scanned.setName("Ann Lee");
        // U+001E and U+001D are the ASCII record and group separators; here each value is written
        // as label, record separator, value, and values are joined by the group separator.
        scanned.setAddress("home\u001EMain St 1\u001Dwork\u001EPark 2");
        scanned.setPhone("+331\u001D+332");
        // ScanResultHandler is built with no first argument and event id 1; saveLead sets the
        // generated id on scanned, which is used below.
        new ScanResultHandler(null, 1).saveLead(scanned);
        drain();
        // The second drain covers work queued by tasks that ran during the first.
        drain();

        LeadsEncounter lead = session.getLeadsEncounterDao().load(scanned.getId());
        assertEquals("Ann Lee", lead.getFirstname());
        assertEquals("Ann Lee", lead.getName());
        assertEquals("", lead.getLastname());
        // An address that already carries labels is stored unchanged.
        assertEquals("home\u001EMain St 1\u001Dwork\u001EPark 2", lead.getAddress());
        assertEquals("\u001E+331\u001D\u001E+332", lead.getPhone());
        assertEquals(3, session.getLeadsEncounterDao().count());
        assertEquals(1, events.size());
    }

    @Test
    public void aLeadTheServerRefusesStaysUnsynchronizedOnce() throws Exception {
        // A lead with company and date but no badge, inserted directly so it bypasses the scan
        // flow.
        LeadsEncounter refused = new LeadsEncounter();
        refused.setCompany("Acme");
        refused.setDate(new Date());
        session.getLeadsEncounterDao().insert(refused);
        // Both runs happen synchronously on the test thread; the second run must not add a row or
        // change the first row's state.
        new LeadsSyncRequester(1).run();
        new LeadsSyncRequester(1).run();

        List<LeadsEncounter> withoutBadge = session.getLeadsEncounterDao().queryBuilder()
                .where(LeadsEncounterDao.Properties.Badge.isNull()).list();
        assertEquals(1, withoutBadge.size());
        assertFalse(withoutBadge.get(0).getIsSynchronized());
        assertTrue(lead("B1002").getIsSynchronized());
        assertFalse(SyncChecker.isSynchronized());
        // No sync event is posted while a lead stays unsynchronized.
        assertTrue(events.isEmpty());
    }

    @Test
    public void aSavedCustomQualifierIsReplacedByTheServersOne() throws Exception {
        // After the save, the stored c1 keeps the value "Call back", has lastUpdate set and sits
        // among four qualifiers in all.
        new LeadsRepository(1, "leads").save(new LeadsQualifierQualifiers("c1", "c1", "Call back", null, true, true, null));
        drain();

        LeadsQualifierQualifiers stored = session.getLeadsQualifierQualifiersDao().load("c1");
        assertEquals("Call back", stored.getValue());
        assertNotNull(stored.getLastUpdate());
        assertEquals(4, session.getLeadsQualifierQualifiersDao().count());
    }
}
