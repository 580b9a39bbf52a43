// Stand-in for the Android support library's android.support.v4.app.DialogFragment: the framework
// DialogFragment under the support library's name.
package android.support.v4.app;

/**
 * Unlike the library's, this extends the framework DialogFragment.
 */
public class DialogFragment extends android.app.DialogFragment {
}
