/*
 * Robolectric tests that drive MainActivity through its drawer, toolbar, keys, touch and
 * lifecycle. Each job is checked by what it leaves behind: the address played or loaded, stored
 * lists, toasts, started intents, the wake lock, picture-in-picture state, the video's state and
 * position, and the WebView's settings and clients. Each test starts a fresh activity through
 * start, or through an ActivityController when it must pause, stop or destroy it. The source menu
 * dialog is recognised by its seven entries.
 */
package mobile.livestream.pro;

import static mobile.livestream.pro.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toolbar;
import android.widget.VideoView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * Reads a stored list fresh from the store, so it shows what was written rather than what a
     * screen holds.
     */
    private static java.util.List<String> stored(MainActivity activity, String list) {
        return new StringListStore(list).getItems(activity);
    }

    @Test
    public void openLinkPlaysMediaOpensPagesAndKeepsHistory() {
        MainActivity activity = start();
        tapDrawer(activity, "Open link");
        answer("example.com/live.m3u8", DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://example.com/live.m3u8", video(activity));

        // Source menu entry 4 asks for an address and loads it as a page instead of playing it.
        pickSource(activity, 4);
        answer("https://news.example.org/", DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://news.example.org/", page(activity));
        // The history list is stored under the package name and keeps both addresses as typed,
        // whether played or loaded.
        assertEquals(Arrays.asList("example.com/live.m3u8", "https://news.example.org/"),
                stored(activity, activity.getPackageName()));

        tapDrawer(activity, "Open link");
        // An empty answer opens nothing and brings the source menu back.
        answer("", DialogInterface.BUTTON_POSITIVE);
        assertSourceMenuShown();
    }

    @Test
    public void searchOpensTheEncodedSearchPage() {
        MainActivity activity = start();
        tapDrawer(activity, "Search");
        answer("cats & dogs", DialogInterface.BUTTON_POSITIVE);
        // The query is percent-encoded, with %20 for spaces and %26 for the ampersand, not
        // form-encoded with plus signs.
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs", page(activity));
    }

    @Test
    public void addToLibraryStoresTheCurrentSourceOnly() {
        MainActivity activity = start();
        // Entry 6 with nothing played yet stores nothing.
        pickSource(activity, 6);
        assertTrue(stored(activity, "Library").isEmpty());

        activity.setSourceAndPlay("https://tv.example.com/");
        pickSource(activity, 6);
        assertEquals(Arrays.asList("https://tv.example.com/"), stored(activity, "Library"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordAsksTheCameraForAVideoFileInStorage() {
        MainActivity activity = start();
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Registers a handler for the capture intent so the intent resolves and the activity
        // starts it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(capture, appThatHandlesIt());
        tapDrawer(activity, "Record");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.getAction());
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output file must sit in external storage and end in .mp4.
        assertTrue(output.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertTrue(output.getPath().endsWith(".mp4"));
    }

    private static ResolveInfo appThatHandlesIt() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // Any package and class will do; only that the intent resolves matters.
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        return info;
    }

    @Test
    public void equalizerOpensThePanelOrSaysThereIsNone() {
        MainActivity activity = start();
        tapDrawer(activity, "Equalizer");
        // With no app for the equalizer intent the activity toasts instead of starting one; once a
        // handler is registered, the same tap starts that intent.
        assertEquals("No equalizer on this device", ShadowToast.getTextOfLatestToast());

        Intent panel = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(panel, appThatHandlesIt());
        tapDrawer(activity, "Equalizer");
        assertEquals(panel.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void desktopModeSwitchesTheUserAgent() {
        MainActivity activity = start();
        WebSettings settings = ((NewWebView) activity.findViewById(R.id.web)).getSettings();
        // Captured before the toggle, so it can be compared once desktop mode is off again.
        String mobileAgent = settings.getUserAgentString();
        tapDrawer(activity, "Desktop mode");
        assertTrue(settings.getUserAgentString().contains("Windows NT"));
        assertEquals("Desktop mode on", ShadowToast.getTextOfLatestToast());
        tapDrawer(activity, "Desktop mode");
        assertEquals(mobileAgent, settings.getUserAgentString());
        assertEquals("Desktop mode off", ShadowToast.getTextOfLatestToast());

        // Loading this first address switches to the desktop agent by itself even with desktop
        // mode off, and the next address restores the mobile one.
        activity.loadUrl("https://soundcloud.com/charts");
        assertTrue(settings.getUserAgentString().contains("Windows NT"));
        activity.loadUrl("https://www.twitch.tv/directory");
        assertEquals(mobileAgent, settings.getUserAgentString());
    }

    @Test
    public void keepScreenOnHoldsThenReleasesTheWakeLock() {
        MainActivity activity = start();
        tapDrawer(activity, "Keep screen on");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        tapDrawer(activity, "Keep screen on");
        assertFalse(lock.isHeld());

        // A second activity turns the lock on and is then destroyed without turning it off, which
        // checks that teardown releases it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tapDrawer(controller.get(), "Keep screen on");
        lock = ShadowPowerManager.getLatestWakeLock();
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void pictureInPictureFromTheDrawerOrOnLeavingWithAPlayActionAndMediaControls() throws Exception {
        MainActivity activity = start();
        tapDrawer(activity, "Picture in picture");
        assertTrue(activity.isInPictureInPictureMode());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Leaving with nothing played does not enter picture-in-picture; after a source is set,
        // leaving does, even with the video paused.
        controller.userLeaving();
        assertFalse(activity.isInPictureInPictureMode());
        activity.setSourceAndPlay("https://cdn.example.com/clip.mp4");
        VideoView video = activity.findViewById(R.id.surface_view);
        video.pause();
        controller.userLeaving();
        assertTrue(activity.isInPictureInPictureMode());
        // Entering the mode resumes the paused video.
        activity.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // A media_control broadcast with control_type 2 pauses the video while in the mode.
        activity.sendBroadcast(new Intent("media_control").putExtra("control_type", 2));
        idle();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());

        // FLAG_NO_CREATE returns only an existing pending intent, so this finds the activity's one
        // with request code 0 and the same action. Sending it delivers the extras the activity
        // stored, which restart playback; if none existed, play would be null and send would
        // throw.
        PendingIntent play = PendingIntent.getBroadcast(activity, 0, new Intent("media_control"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);
        play.send();
        idle();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        activity.onPictureInPictureModeChanged(false, new Configuration());
        // After leaving picture-in-picture, the same pause broadcast no longer changes the video.
        activity.sendBroadcast(new Intent("media_control").putExtra("control_type", 2));
        idle();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void sourceMenuOpensOnLongPressAndDpadCentre() {
        MainActivity activity = start();
        View content = activity.findViewById(R.id.content_main);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN held 100 ms past the long-press timeout makes the view's long press
        // fire.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertSourceMenuShown();
        dialog().dismiss();
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertSourceMenuShown();
    }

    @Test
    public void fullscreenTapsAndBackKey() {
        MainActivity activity = start();
        View content = activity.findViewById(R.id.content_main);
        tapDrawer(activity, "Fullscreen");
        assertFalse(activity.getActionBar().isShowing());
        // In fullscreen, the first tap leaves the action bar hidden and the second brings it back.
        tap(content);
        assertFalse(activity.getActionBar().isShowing());
        tap(content);
        assertTrue(activity.getActionBar().isShowing());

        tapDrawer(activity, "Fullscreen");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // Back first closes an open drawer; only the next press leaves fullscreen.
        activity.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        assertTrue(activity.getActionBar().isShowing());

        activity.loadUrl("https://a.example.com/");
        activity.loadUrl("https://b.example.com/");
        NewWebView web = activity.findViewById(R.id.web);
        shadowOf(web).setCanGoBack(true);
        // With web history, back goes back one page instead of leaving.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).setCanGoBack(false);
        // With no web history the first back only warns, and a second press within two seconds
        // finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressesMoreThanTwoSecondsApartDoNotExit() {
        MainActivity activity = start();
        activity.onBackPressed();
        // 2001 ms is just past the two-second window, so the second press counts as a new first
        // press.
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart, well short of the long-press timeout, so this is a plain tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void playbackControlsFromTheMenuAndMediaKeys() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Play with no source yet opens the source menu instead.
        toolbar.getMenu().performIdentifierAction(R.id.action_play, 0);
        idle();
        assertSourceMenuShown();

        activity.setSourceAndPlay("https://cdn.example.com/clip.mp4");
        VideoView video = activity.findViewById(R.id.surface_view);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        toolbar.getMenu().performIdentifierAction(R.id.action_pause, 0);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        toolbar.getMenu().performIdentifierAction(R.id.action_play, 0);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        video.seekTo(30000);
        // From 30000 ms, fast forward adds 15000 to give 45000, and rewind then takes 5000 to give
        // 40000.
        key(activity, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(45000, video.getCurrentPosition());
        key(activity, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(40000, video.getCurrentPosition());
        key(activity, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());

        toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
        idle();
        assertSourceMenuShown();
    }

    private static void key(MainActivity activity, int keyCode) {
        // Only the key-down is sent; the activity acts on it without an up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void rateAndMoreAppsOpenTheStoreOnStandardDevices() {
        MainActivity activity = start();
        tapDrawer(activity, "Rate");
        assertEquals("market://details?id=mobile.livestream.pro", shadowOf(activity).getNextStartedActivity().getDataString());
        tapDrawer(activity, "More apps");
        // More apps opens a developer page whose id the activity holds.
        assertEquals("market://dev?id=6499621994133141836", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOpensTheWebStoreOnAmazonAndBlackBerryDevices() {
        ShadowBuild.setManufacturer("Amazon");
        MainActivity activity = start();
        tapDrawer(activity, "Rate");
        // With the manufacturer set to "Amazon", the store page loads in the WebView instead of
        // starting a market intent.
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=mobile.livestream.pro", page(activity));

        // The manufacturer is set back so that only the brand marks the device.
        ShadowBuild.setManufacturer("robolectric");
        ShadowBuild.setBrand("BlackBerry");
        tapDrawer(activity, "Rate");
        assertEquals("https://appworld.blackberry.com/webstore/content/60001595", page(activity));
    }

    @Test
    public void aboutShowsTheVersionName() {
        MainActivity activity = start();
        tapDrawer(activity, "About");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent builds the about screen, which shows the version name.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
    }

    @Test
    public void webPagesKeepLinksDownloadAndShowFullscreenVideo() {
        MainActivity activity = start();
        NewWebView web = activity.findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the client took over and loaded the address in the same view
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(web).getLastLoadedUrl());
        web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        client.shouldOverrideUrlLoading(web, "https://example.com/secure");
        // An https address leaves the mixed-content mode alone; the http one below switches it to
        // always allow before loading.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        client.shouldOverrideUrlLoading(web, "http://plain.example.com/");
        assertEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals("http://plain.example.com/", shadowOf(web).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, "market://details?id=com.example.app");
        // A market address leaves the WebView and starts an activity with that data.
        assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/files/show.mp4", "agent", "", "video/mp4", 10);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // A download from the page queues one DownloadManager request and shows a toast.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("Downloading…", ShadowToast.getTextOfLatestToast());

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View pageVideo = new View(activity);
        final boolean[] hidden = {false};
        // The lambda stands in for the WebView's CustomViewCallback, and the flag shows that
        // hiding told it the view was gone.
        chrome.onShowCustomView(pageVideo, () -> hidden[0] = true);
        ViewGroup videoLayout = activity.findViewById(R.id.videoLayout);
        assertSame(videoLayout, pageVideo.getParent());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        // The window keeps the screen on only while the page's video is in full screen.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        chrome.onHideCustomView();
        assertNull(pageVideo.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void leavingTheAppStoresTheSourceAndYouTubeId() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tapDrawer(controller.get(), "YouTube");
        answer("dQw4w9WgXcQ", DialogInterface.BUTTON_POSITIVE);
        // Going through pause, stop and destroy stores the id and the watch address built from it,
        // which a new PrefStore reads back.
        controller.pause().stop().destroy();
        PrefStore prefs = new PrefStore(controller.get());
        assertEquals("dQw4w9WgXcQ", prefs.getString("youtubeID", ""));
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", prefs.getString("video", ""));
    }

    @Test
    public void exitFinishesTheActivity() {
        MainActivity activity = start();
        tapDrawer(activity, "Exit");
        assertTrue(activity.isFinishing());
    }

    private static void assertSourceMenuShown() {
        assertTrue(dialog().isShowing());
        // Seven entries mark the source menu, so any change to its items must update this count.
        assertEquals(7, dialog().getListView().getAdapter().getCount());
    }
}
