/*
 * Checks that the profile screen takes its login label from the stored AuthLogin row and the
 * signed-in name from a preference whose key ends with the current event id.
 */
package com.alsadex.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.models.AuthLogin;
import com.alsadex.modules.basic.GEMainActivity;
import com.heidelberg.rdconference.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Test
    public void showsTheLoginLabelAndTheSignedInName() {
        Application app = Application.getInstance();
        long eventId = app.getCurrentEventId();
        // The row is stored before the fragment is added, so it is already there when the screen
        // first reads it.
        app.getDaoSession().getAuthLoginDao().insert(new AuthLogin(null, "Badge e-mail", null));
        // The stored value starts with the key's own prefix, yet the last assertion expects only
        // the part after it, so the screen must strip that prefix before showing the name.
        app.getPreferences().edit().putString("preferences_profile_account_name_" + eventId,
                "preferences_profile_account_name_ann@example.org").commit();
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();

        activity.addFragment(ProfileFragment.newInstance(true), "profile");
        // Drains the main looper so the fragment transaction and its view setup finish before any
        // view is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Badge e-mail", ((TextView) activity.findViewById(R.id.profile_login_label)).getText().toString());
        TextView name = (TextView) activity.findViewById(R.id.profile_user_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("ann@example.org", name.getText().toString());
    }
}
