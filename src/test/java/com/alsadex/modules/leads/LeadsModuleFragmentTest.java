/*
 * Launches GEMainActivity against a stored leads module and checks which screen the app puts in
 * its main container. home polls until a fragment of the wanted type is shown. In free mode the
 * tests switch tabs and open the export dialog; in licence mode they cancel and then complete
 * sign-in.
 */
package com.alsadex.modules.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alsadex.modules.basic.GEMainActivity;
import com.heidelberg.rdconference.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeadsModuleFragmentTest {

    /** Launches the app; its home comes from a worker thread. */
    private static <T> T home(Class<T> screen, GEMainActivity activity) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about ten seconds: the worker thread
        // posts its result to the main looper, and only idling delivers it.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object shown = activity.getFragmentManager().findFragmentById(R.id.main_container);
            if (screen.isInstance(shown)) {
                return screen.cast(shown);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + screen.getSimpleName() + " shown");
    }

    @Test
    public void homeShowsTheModuleWhoseTabsSwitchAndWhoseExportItemOpensTheDialog() throws InterruptedException {
        LeadsModuleHelperTest.storeModule("free", true);
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        home(LeadsModuleFragment.class, activity);
        assertNotNull(activity.findViewById(R.id.leadsContainer));

        // The qualifiers tab swaps the leads list for the qualifier screen and marks its own tab
        // selected; the leads tab swaps back.
        activity.findViewById(R.id.leads_tab_qualifiers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.leadsContainer));
        assertNotNull(activity.findViewById(R.id.container_new_product));
        assertTrue(activity.findViewById(R.id.leads_tab_qualifiers).isSelected());

        activity.findViewById(R.id.leads_tab_leads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.leadsContainer));

        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_export));
        // The export item adds LeadsExportDialogFragment under the tag leads_export.
        shadowOf(activity).clickMenuItem(R.id.menu_export);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("leads_export") instanceof LeadsExportDialogFragment);
    }

    @Test
    public void signingInOpensTheModuleScreenAndCancellingShowsItsToast() throws InterruptedException {
        LeadsModuleHelperTest.storeModule("licence", true);
        // An account name is stored but no matching device account exists, so licence mode shows
        // the login screen first.
        LeadsModuleHelperTest.storeAccountName("ann@example.org");
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        LeadsAskForLoginFragment login = home(LeadsAskForLoginFragment.class, activity);

        // A cancelled result for request code 100 shows the CANCELLED toast and leaves the login
        // screen in place for the button click below.
        login.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals("CANCELLED", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.button_leads_login).performClick();
        home(LeadsModuleFragment.class, activity);
        // One back-stack entry means the module screen was pushed over the login screen.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
    }
}
