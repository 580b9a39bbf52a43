// Stand-in for the Android support library's android.support.v4.app.FragmentActivity: a framework
// Activity whose support fragment manager wraps the framework one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
