/*
 * Stand-in for the Android support library's AppCompatActivity (served only by Google's
 * repository): a platform Activity whose support action bar wraps the platform one.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /** Null when the activity's theme has no action bar, as with the support library. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // A new wrapper on each call; the support library returns the same one.
        return bar == null ? null : new ActionBar(bar);
    }
}
