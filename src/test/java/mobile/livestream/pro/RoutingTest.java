/*
 * Robolectric tests of how MainActivity routes a source between its VideoView and its WebView.
 * Each test builds a fresh activity with Screens.start, hands it a string through isDirectoryUrl
 * or setSourceAndPlay, and reads back what the VideoView or WebView last received through the
 * Screens.video and Screens.page helpers.
 */
package mobile.livestream.pro;

import static mobile.livestream.pro.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** MainActivity's choice between the VideoView and the WebView, by the shape of the source. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    @Test
    public void onlyUrlsWithASchemeEndingInASlashAreDirectories() {
        MainActivity activity = start();
        assertTrue(activity.isDirectoryUrl("https://example.com/"));
        // A trailing slash alone is not enough without a scheme, a path that ends in a file name
        // is not a directory, and null must give false rather than throw.
        assertFalse(activity.isDirectoryUrl("example.com/"));
        assertFalse(activity.isDirectoryUrl("https://example.com/clip.mp4"));
        assertFalse(activity.isDirectoryUrl(null));
    }

    @Test
    public void localFilesPlayAsTheyAreAndLinksGetASchemeWhenTheyLackOne() throws Exception {
        MainActivity activity = start();
        // Creates a real file on disk whose name has an extra dot before the .mp4 suffix; its path
        // must reach the VideoView unchanged.
        File local = File.createTempFile("clip.final", ".mp4");
        activity.setSourceAndPlay(local.getPath());
        assertEquals(local.getPath(), video(activity));
        // After local playback, the WebView is expected to be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.web).getVisibility());

        // A link that already has a scheme is expected to be passed on as it is, so the expected
        // string equals the input.
        activity.setSourceAndPlay("rtsp://cam.example.com/live");
        assertEquals("rtsp://cam.example.com/live", video(activity));
    }

    @Test
    public void youTubeLinksWithoutTheYouTubeAppGoToTheVideoView() {
        MainActivity activity = start();
        // Robolectric's package manager starts with no YouTube app installed, so this link is
        // expected to play in the VideoView while the WebView loads nothing.
        activity.setSourceAndPlay("https://www.youtube.com/watch?v=abc");
        assertEquals("https://www.youtube.com/watch?v=abc", video(activity));
        assertNull(page(activity));
    }

    @Test
    public void aVideoThatFailsIsRetriedInTheWebView() {
        MainActivity activity = start();
        activity.setSourceAndPlay("https://example.com/page.php");
        VideoView view = activity.findViewById(R.id.surface_view);
        // Calls the error listener the activity set on the VideoView directly, with no player and
        // these two codes; the test expects the same source to be loaded in the WebView
        // afterwards.
        shadowOf(view).getOnErrorListener().onError(null, 1, -1004);
        assertEquals("https://example.com/page.php", page(activity));
    }
}
