/*
 * Tests LeadsModuleHelper.openLeadsModule, which picks the leads start screen from the stored
 * settings mode, the online flag and the device account, and readAccountName, which reads the
 * stored account preference. storeModule and storeAccountName are also used by
 * LeadsModuleFragmentTest to prepare launches.
 */
package com.alsadex.modules.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.support.v4.app.Fragment;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsSettings;
import com.alsadex.modules.profile.ProfileFragment;
import com.alsadex.server.EventServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeadsModuleHelperTest {

    /**
     * Gives EventServer a fresh root directory for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stores module m1 and its settings; only the online flag and the mode string vary, and every
     * other setting is null or false.
     */
    static void storeModule(String mode, boolean online) {
        DaoSession session = Application.getInstance().getDaoSession();
        session.getLeadsModuleDao().insert(new LeadsModule("m1", "Show leads"));
        session.getLeadsSettingsDao().insert(new LeadsSettings(null, "m1", online, false, null, mode, null,
                null, null, null, null, null));
    }

    /**
     * The value repeats the key prefix before the name; readAccountName accepts only values in
     * this form.
     */
    static void storeAccountName(String name) {
        Application app = Application.getInstance();
        app.getPreferences().edit().putString("preferences_profile_account_name_" + app.getCurrentEventId(),
                "preferences_profile_account_name_" + name).commit();
    }

    private static boolean menuFlag(Fragment fragment) {
        return fragment.getArguments().getBoolean("bundle_show_menu");
    }

    @Test
    public void freeModeOpensTheModuleScreen() {
        storeModule("free", true);
        Fragment fragment = LeadsModuleHelper.openLeadsModule("m1");
        // Free mode opens the module screen with the menu shown and records m1 as the current
        // module id.
        assertTrue(fragment instanceof LeadsModuleFragment);
        assertTrue(menuFlag(fragment));
        assertEquals("m1", LeadsModuleHelper.getModuleId());
    }

    @Test
    public void licenceModeAsksForLoginUntilTheEventHasAnAccount() {
        storeModule("licence", true);
        storeAccountName("ann@example.org");
        // Only the stored name exists, so the login screen is asked for; once an account with that
        // name and the app's package as type is added, the module screen opens.
        assertTrue(LeadsModuleHelper.openLeadsModule("m1") instanceof LeadsAskForLoginFragment);

        Application app = Application.getInstance();
        AccountManager.get(app).addAccountExplicitly(new Account("ann@example.org", app.getPackageName()), null, null);
        assertTrue(LeadsModuleHelper.openLeadsModule("m1") instanceof LeadsModuleFragment);
    }

    @Test
    public void profilModeOnlineShowsTheProfileSinceTheServerRefusesTheLicence() throws Exception {
        storeModule("profil", true);
        storeAccountName("ann@example.org");
        // Started on the temporary folder and stopped in finally, so a failed assertion does not
        // leave it running for other tests.
        EventServer server = EventServer.start(folder.getRoot());
        try {
            assertTrue(LeadsModuleHelper.openLeadsModule("m1") instanceof ProfileFragment);
        } finally {
            server.stop();
        }
        // After the refusal the licence is not recorded as consumed for the account.
        assertFalse(Application.getInstance().isLicenseConsumed("ann@example.org"));
    }

    @Test
    public void profilModeOfflineOpensTheModuleScreen() {
        storeModule("profil", false);
        // Offline, profil mode opens the module screen without the server being started.
        assertTrue(LeadsModuleHelper.openLeadsModule("m1") instanceof LeadsModuleFragment);
    }

    @Test
    public void unknownModeGetsTheDefaultScreen() {
        storeModule("kiosk", true);
        Fragment fragment = LeadsModuleHelper.openLeadsModule("m1");
        // An unrecognised mode still opens the module screen, but with the menu flag false.
        assertTrue(fragment instanceof LeadsModuleFragment);
        assertFalse(menuFlag(fragment));
    }

    @Test
    public void readAccountNameKeepsOnlyPrefixedValues() {
        long eventId = Application.getInstance().getCurrentEventId();
        storeAccountName("ann@example.org");
        assertEquals("ann@example.org", LeadsModuleHelper.readAccountName(eventId));

        // A bare value without the prefix reads as null.
        Application.getInstance().getPreferences().edit()
                .putString("preferences_profile_account_name_" + eventId, "ann@example.org").commit();
        assertNull(LeadsModuleHelper.readAccountName(eventId));
    }
}
