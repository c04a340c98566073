// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: a platform
// Activity whose support action bar is the platform's own.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

/**
 * Extends the platform Activity directly; the library's class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {

    /** Null when the window has no action bar, as with a theme without one and no toolbar set. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
