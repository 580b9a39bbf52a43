// Stand-in for the Android support library's android.support.v7.app.ActionBarActivity: its
// support action bar wraps the framework one (null when the theme has no action bar).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
