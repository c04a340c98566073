/*
 * Robolectric test that finds the launcher activity through the package manager and the manifest
 * instead of naming MainActivity, then builds it with the launch intent. It checks that the
 * toolbar, both players and the drawer are present, and prints the toolbar title and the drawer's
 * item titles to standard output.
 */
package mobile.livestream.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Toolbar;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app from its launcher entry and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFromLauncherWithToolbarPlayerAndDrawer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when no activity is declared as the launcher, and the next line then
        // throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // isShown is true only when the toolbar and all of its ancestors are visible and attached
        // to a window.
        assertTrue(toolbar.isShown());
        assertNotNull(activity.findViewById(R.id.surface_view));
        assertNotNull(activity.findViewById(R.id.web));

        ListView drawer = Screens.openDrawer(activity);
        // The drawer list must have become visible as a result of the toolbar tap itself.
        assertTrue(drawer.isShown());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            items.add(drawer.getAdapter().getItem(i).toString());
        }
        System.out.println("Screen: " + launcher.getSimpleName() + ", toolbar \"" + toolbar.getTitle() + "\"");
        System.out.println("Drawer: " + items);
        // The position of the first item is checked exactly; for picture in picture, only its
        // presence is checked.
        assertEquals("Open link", items.get(0));
        assertTrue(items.contains("Picture in picture"));
    }
}
