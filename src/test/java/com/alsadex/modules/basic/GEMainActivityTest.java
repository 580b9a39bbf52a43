/*
 * Checks that each addFragment call replaces the fragment in main_container and adds one back
 * stack entry. It also checks that removeLastFragment pops one entry, which brings the previous
 * fragment back and removes the current one.
 */
package com.alsadex.modules.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.heidelberg.rdconference.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GEMainActivityTest {

    @Test
    public void addFragmentStacksScreensAndRemoveLastFragmentGoesBack() {
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        Fragment first = new Fragment();
        Fragment second = new Fragment();

        activity.addFragment(first, "first");
        activity.addFragment(second, "second");
        // Fragment transactions run later on the main looper. Idling applies both before anything
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        assertSame(second, activity.getFragmentManager().findFragmentById(R.id.main_container));
        // The second fragment replaced the first instead of being placed on top of it, so the
        // first is detached.
        assertFalse(first.isAdded());

        activity.removeLastFragment();
        // The pop is queued as well, so the looper must run again before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        assertSame(first, activity.getFragmentManager().findFragmentById(R.id.main_container));
        assertTrue(first.isAdded());
        assertFalse(second.isAdded());
    }
}
