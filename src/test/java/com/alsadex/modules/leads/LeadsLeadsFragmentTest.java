/*
 * Runs the leads list fragment inside GEMainActivity under Robolectric, after each test stores its
 * lead encounters in the shared DAO session. showList then stores a QR code type, adds the
 * fragment and drains the main looper so the list is built. row turns a list row into "colour
 * name" text by comparing the sync icon's colour filter with green and red SRC_IN filters. The
 * tests cover ordering by date and by name, clicks that open details keyed by id or badge, the
 * camera permission flow to the scanner, and the return from a scan.
 */
package com.alsadex.modules.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.handlers.ScanResultHandler;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.heidelberg.rdconference.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LeadsLeadsFragmentTest {

    private DaoSession session;
    private ActivityController<GEMainActivity> controller;
    private LeadsLeadsFragment fragment;

    @Before
    public void setUp() {
        // Static across tests: another test's scan must not count as this one's.
        QrCodeActivity.setScanned(false);
        // setup() runs the activity through create, start and resume, so its fragment manager and
        // options menu are ready for addFragment and selectMenuItem.
        controller = Robolectric.buildActivity(GEMainActivity.class).setup();
        session = Application.getInstance().getDaoSession();
        // showList creates the fragment for this module id, so the module row has to exist before
        // any list is shown.
        session.getLeadsModuleDao().insert(new LeadsModule("leads1", "Leads"));
    }

    /**
     * Inserts an encounter and returns it with the id the DAO assigned, so tests can change fields
     * and call update; date is milliseconds since the epoch and synced may be null.
     */
    private LeadsEncounter lead(String badge, String name, String company, long date, Boolean synced) {
        LeadsEncounter lead = new LeadsEncounter();
        lead.setBadge(badge);
        lead.setName(name);
        lead.setCompany(company);
        lead.setDate(new Date(date));
        lead.setIsSynchronized(synced);
        session.getLeadsEncounterDao().insert(lead);
        return lead;
    }

    private void showList(String qrType) {
        // The stored QR code type decides how rows are keyed and named: vcard leads open by
        // database id, while custom leads open by badge and show first and last name. Idling the
        // main looper afterwards runs the pending fragment transaction and list loading before any
        // assertion.
        session.getLeadsQRCodeDao().insert(new LeadsQRCode(null, qrType, "qrcode", null, null, false, "|", ""));
        fragment = LeadsLeadsFragment.newInstance("leads1");
        controller.get().addFragment(fragment, "leads");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int position) {
        // A null convertView makes the adapter inflate a fresh row; listView is read through the
        // fragment class, not the instance.
        View view = LeadsLeadsFragment.listView.getAdapter().getView(position, null, LeadsLeadsFragment.listView);
        Object filter = ((ImageView) view.findViewById(R.id.imageview_sync_status)).getDrawable().getColorFilter();
        // Any filter other than green or red gives "?", so a wrong colour fails the assertion with
        // a readable value.
        String dot = filter.equals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN)) ? "green"
                : filter.equals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)) ? "red" : "?";
        return dot + " " + ((TextView) view.findViewById(R.id.text1)).getText();
    }

    private void selectMenuItem(int id) {
        // Delivers the item through the activity's options-panel path, as a tap on the menu would,
        // then idles so the resulting list change is applied.
        Menu menu = shadowOf(controller.get()).getOptionsMenu();
        controller.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LeadsLeadsDetailsFragment details() {
        // Returns null while no details fragment has been added under this tag.
        return (LeadsLeadsDetailsFragment) controller.get().getFragmentManager().findFragmentByTag("fragment_lead_details");
    }

    @Test
    public void rowsByDateWithSyncDotAndName() {
        lead(null, "Zoe Ray", "Acme", 3000, true);
        lead("B7", null, null, 1000, false);
        showList("vcard");

        assertEquals("red B7", row(0));
        assertEquals("green Zoe Ray (Acme)", row(1));
    }

    @Test
    public void aLeadWithoutADateIsListedFirst() {
        lead("B1", "Zoe Ray", null, 3000, true);
        LeadsEncounter undated = lead("B2", "Ann Lee", null, 1000, true);
        // The helper always sets a date, so the null date is written with a separate update.
        undated.setDate(null);
        session.getLeadsEncounterDao().update(undated);
        showList("vcard");

        assertEquals("green Ann Lee", row(0));
        assertEquals("green Zoe Ray", row(1));
    }

    @Test
    public void sortByName() {
        lead("B1", "bob", null, 1000, true);
        lead("B2", "Carl", null, 2000, true);
        lead("B3", "Alice", null, 3000, true);
        showList("vcard");
        assertEquals("Sort by contact", shadowOf(controller.get()).getOptionsMenu().findItem(R.id.sort_by_name).getTitle());

        // Date order would be bob, Carl, Alice; sorting by name gives Alice, Carl, bob, so
        // lowercase bob sorts after the capitalised names and the comparison is case-sensitive.
        selectMenuItem(R.id.sort_by_name);

        assertEquals("green Alice", row(0));
        assertEquals("green Carl", row(1));
        assertEquals("green bob", row(2));
    }

    @Test
    public void sortByNameOrdersCustomLeadsByFirstnameThenLastname() {
        // Names are set after insert and written with update; the badge is B plus the last name,
        // so each row stays distinct.
        for (String[] name : new String[][]{{"Jonas", "Keller"}, {null, "Zimmer"}, {"Jonas", "Berg"}, {"Anna", "Berger"}}) {
            LeadsEncounter lead = lead("B" + name[1], null, null, 1000, true);
            lead.setFirstname(name[0]);
            lead.setLastname(name[1]);
            session.getLeadsEncounterDao().update(lead);
        }
        showList("custom");

        selectMenuItem(R.id.sort_by_name);

        // A lead without a first name sorts first; Jonas Berg comes before Jonas Keller because
        // equal first names fall back to the last name.
        assertEquals("green Zimmer", row(0));
        assertEquals("green Anna Berger", row(1));
        assertEquals("green Jonas Berg", row(2));
        assertEquals("green Jonas Keller", row(3));
    }

    private String clickedKey(String qrType) {
        // Each call builds a new activity, so details() reads the fragment opened by this click.
        controller = Robolectric.buildActivity(GEMainActivity.class).setup();
        showList(qrType);
        // Clicks adapter position 0; the view argument is not needed for the click.
        LeadsLeadsFragment.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return details().getArguments().getString("bundle_encounter_id");
    }

    @Test
    public void clickOpensDetailsByIdOrBadge() {
        LeadsEncounter lead = lead("B7", "Zoe", null, 1000, true);

        // vcard passes the lead's id as text, custom passes its badge, and a lead opened from the
        // list is not saved on modification.
        assertEquals(lead.getId().toString(), clickedKey("vcard"));
        assertEquals("B7", clickedKey("custom"));
        assertFalse(details().getArguments().getBoolean("bundle_save_if_modified"));
    }

    @Test
    public void newLeadAsksForTheCameraThenOpensTheScanner() {
        showList("custom");
        // Without the camera permission the menu item requests it; Robolectric records that
        // request as a started activity carrying ACTION_REQUEST_PERMISSIONS and the permission
        // names.
        selectMenuItem(R.id.menu_new);
        Intent request = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(Manifest.permission.CAMERA,
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);

        // Robolectric does not answer the request itself, so the grant is applied and the result
        // is delivered to the fragment by hand; only then is the scanner started.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        fragment.onRequestPermissionsResult(6, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent scan = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner receives the module's QR type and a fromLeads flag.
        assertEquals("custom", scan.getStringExtra("qrCodeType"));
        assertTrue(scan.getBooleanExtra("fromLeads", false));
    }

    @Test
    public void returnFromScanOpensTheScannedLeadAndWarnsWhenNotSynchronized() {
        showList("custom");
        // Granting first lets menu_new open the scanner directly.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        selectMenuItem(R.id.menu_new);
        // Pausing here mimics leaving for the scanner. The lead is saved and the static scanned
        // flag is set as a completed scan would, and the preference for this event lists badge B9
        // as not synchronized.
        controller.pause();
        LeadsEncounter scanned = new LeadsEncounter();
        scanned.setBadge("B9");
        new ScanResultHandler(controller.get(), Application.getInstance().getCurrentEventId()).saveLead(scanned);
        QrCodeActivity.setScanned(true);
        Application.getInstance().getPreferences().edit().putString("not_synchronized_leads_list"
                + Application.getInstance().getCurrentEventId(), "{\"leads\":[{\"badgeId\":\"B9\"}]}").commit();

        // On resume the fragment opens details for B9 with save-if-modified set and shows the
        // not-synchronized toast because B9 is in that list. It also clears the scanned flag, so a
        // later resume does not open the lead again.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("B9", details().getArguments().getString("bundle_encounter_id"));
        assertTrue(details().getArguments().getBoolean("bundle_save_if_modified"));
        assertEquals(controller.get().getString(R.string.leads_not_synchronized), ShadowToast.getTextOfLatestToast());
        assertFalse(QrCodeActivity.isScanned());
    }
}
