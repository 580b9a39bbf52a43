// Stand-in for the Android support library's android.support.v4.app.FragmentManager: hands on to
// the framework FragmentManager it wraps.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public android.app.Fragment findFragmentById(int id) {
        return manager.findFragmentById(id);
    }
}
