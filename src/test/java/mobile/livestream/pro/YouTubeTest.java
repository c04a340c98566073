/*
 * Tests of the YouTube drawer item. Packages are installed into Robolectric's package manager, the
 * item is tapped, and an ID is typed into its dialog; the tests then check which route follows:
 * YoutubeActivity, a watch page in the WebView, or a toast. The last test builds YoutubeActivity
 * on its own with no YouTube app installed.
 */
package mobile.livestream.pro;

import static mobile.livestream.pro.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YouTubeTest {

    private static void install(MainActivity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A package registered by name alone is enough for lookups by package name.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * The packages are installed after start and before the tap, so the checks must happen when
     * the ID is submitted.
     */
    private static MainActivity playId(boolean youTubeApp, boolean playServices, String id) {
        MainActivity activity = start();
        if (youTubeApp) {
            install(activity, "com.google.android.youtube");
        }
        if (playServices) {
            install(activity, "com.google.android.gms");
        }
        tapDrawer(activity, "YouTube");
        answer(id, DialogInterface.BUTTON_POSITIVE);
        return activity;
    }

    @Test
    public void youTubeIdPlaysInThePlayerWithTheAppAndPlayServices() {
        MainActivity activity = playId(true, true, "dQw4w9WgXcQ");
        // A plain start, not one for a result; the ID travels in the ITEM_NAME extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", started.getStringExtra("ITEM_NAME"));

        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, started).setup().get();
        idle();
        ViewGroup playerView = player.findViewById(R.id.videoView);
        // Under Robolectric, the player's first child is expected to be a TextView that shows the
        // ID.
        assertEquals("dQw4w9WgXcQ", ((TextView) playerView.getChildAt(0)).getText().toString());
    }

    @Test
    public void youTubeIdOpensThePageWithoutPlayServices() {
        MainActivity activity = playId(true, false, "abc123");
        // Without Play services, the ID is expected to be turned into a watch address and loaded
        // in the WebView.
        assertEquals("https://www.youtube.com/watch?v=abc123", page(activity));
    }

    @Test
    public void youTubeIdWithNoNetworkSaysSo() {
        MainActivity activity = start();
        install(activity, "com.google.android.youtube");
        // No active network info is how "no connection" is simulated here.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        tapDrawer(activity, "YouTube");
        answer("abc123", DialogInterface.BUTTON_POSITIVE);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerWithoutTheYouTubeAppShowsTheErrorDialog() {
        // The intent carries only the extra; buildActivity sets the component.
        Intent intent = new Intent().putExtra("ITEM_NAME", "abc123");
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No child is expected to be added to videoView when the error dialog is shown instead.
        assertEquals(0, ((ViewGroup) player.findViewById(R.id.videoView)).getChildCount());
    }
}
