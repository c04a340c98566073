/*
 * Plays media chosen by the user, either in a VideoView for direct streams and local files or in a
 * WebView for web pages and YouTube fallbacks, and lets the user pick sources from a drawer, an
 * options menu, a long-press list, dialogs and child activities. The field currentUrl is the
 * shared state that ties these together. Dialogs, activity results and the WebView's page-finished
 * callback write it, and playOrOpen and loadCurrentMedia read it to route playback to a YouTube
 * activity, the WebView or the VideoView. onCreate must run setupWebView before anything touches
 * webView or defaultUserAgent, and it creates the wake lock that toggleKeepScreenOn pairs.
 * currentUrl is restored from PrefStore key "video" at start, and on API 26+ picture-in-picture
 * registers a broadcast receiver that serves the play or pause action built by buildPipActions.
 */
package mobile.livestream.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Surface for direct playback. playVideoUri makes it visible and hides the WebView.
     */
    private VideoView videoView;
    String logTag = "MAINForm";
    private MediaController mediaController;
    /**
     * Holds the raw text last entered in a dialog or passed to setSourceAndPlay. Playback reads
     * currentUrl instead.
     */
    private  String inputUrl;
    private NewWebView webView;
    /**
     * Last ID typed into showIdDialog. It prefills that dialog next time and is saved under
     * "youtubeID" in onDestroy.
     */
    private String youtubeId;
    /**
     * Empty means no source is chosen, and playOrOpen then shows the source list. onPageFinished
     * overwrites it with each loaded page, so after browsing it holds the last page URL, not the
     * typed text.
     */
    private  String currentUrl="";
    /**
     * Set for 2000 ms after a back press at the root. A second press inside that window finishes
     * the activity.
     */
    private  boolean backPressedOnce;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private boolean keepScreenOn;
    private Handler handler;
    /**
     * True for 3 seconds after each touch-down on the content view. A touch-down while it is true
     * toggles the action bar.
     */
    private boolean tapPending;
    /**
     * Used by onPrepared: 0 seeks to the start and plays, any other value seeks there and stays
     * paused.
     */
    private int seekPosition=0;
    /**
     * Captured at the end of setupWebView, before any user agent override, so setDesktopMode(true)
     * can restore the WebView's stock string.
     */
    private String defaultUserAgent;
    /**
     * Request codes for child activities that onActivityResult matches results against. They must
     * stay distinct from each other and from the literals 10, 111 and 121 used elsewhere.
     */
    private int libraryRequestCode = 100;
    private int historyRequestCode = 101;
    private int storageRequestCode = 102;
    private int pickerRequestCode = 9999;
    /**
     * Flipped only by toggleDesktopMode. loadUrl's site-based calls to setDesktopMode do not
     * update it.
     */
    private boolean desktopMode = true;
    /**
     * Non-null only while in picture-in-picture. onDestroy unregisters it if it is still set.
     */
    private BroadcastReceiver pipReceiver;

    /**
     * Besides pausing the video, this stops any page load and pauses the WebView.
     * WebView.pauseTimers acts on every WebView in the process, not only this one.
     */
    private void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
            webView.stopLoading();
            webView.onPause();
            webView.pauseTimers();
        }
    }

    /**
     * An empty currentUrl opens the source list. Any other value goes through loadCurrentMedia's
     * routing.
     */
    private void playOrOpen() {
        if ("".equals(currentUrl)) {
            PlayMenu(null);
        } else {
            loadCurrentMedia();
        }
    }

    /**
     * Starts the camera only when some app resolves the capture intent. The file name comes from
     * createOutputFile. No branch in onActivityResult handles request code 111, so the recording
     * is not played afterwards.
     */
    private void recordVideo() {
        // Relaxed VM policy so a file:// URI can be handed to the camera app
        StrictMode.VmPolicy.Builder theBuilder = new StrictMode.VmPolicy.Builder();StrictMode.setVmPolicy(theBuilder.build());
        Intent startRecordVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startRecordVideo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createOutputFile(".mp4")));
        if (startRecordVideo.resolveActivity(getPackageManager()) != null)
        {
            startActivityForResult(startRecordVideo, 111);
        }
    }

    /**
     * reload restarts the current page rather than continuing it, so web playback starts over
     * while the VideoView resumes.
     */
    private void resumePlayback() {
        if (videoView != null){
            videoView.resume();
            webView.reload();
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /**
     * Turns free text into a web search URL and loads it in the WebView. Uri.encode
     * percent-escapes the term, so "cat videos" becomes "q=cat%20videos".
     */
    private void showSearchDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.search);
        final EditText editText = new EditText(this);
        editText.setHint(R.string.searchtext);
        builder.setView(editText);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String searchTerm = editText.getEditableText().toString();
                inputUrl = "https://www.google.com/search?q="+Uri.encode(searchTerm);
                currentUrl = inputUrl;
                loadUrl(inputUrl);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Applies a user-chosen image as the content background. The path comes from PrefStore key
     * "Background". When no file exists at that path the background is left unchanged, and below
     * API 16 it is never applied.
     */
    private void loadBackground() {
        String backgroundPath = new PrefStore(this).getString("Background","");
        File imgFile = new  File(backgroundPath);
        if (imgFile.exists()) {
            View contentView = findViewById(R.id.content_main);
            Drawable d = Drawable.createFromPath(imgFile.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackground(d);
            }
        }
    }

    /**
     * Opens the system audio effect panel if any app handles it, otherwise shows a message.
     * Request code 10 is not handled on return.
     */
    private void openEqualizer() {
        Intent intent = new Intent();
        intent.setAction(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 10);
        } else {
            AppUtils.showMessage(this, getString(R.string.Noequalizer));
        }
    }

    /**
     * Reloads so that the new user agent string is sent with the next request for the page.
     */
    private void toggleDesktopMode() {
        desktopMode = !desktopMode;
        setDesktopMode(desktopMode);
        webView.reload();
    }

    private void toggleKeepScreenOn() {
        keepScreenOn = !keepScreenOn;
        // keepScreenOn starts false and flips on every call, so release is only reached after a
        // matching acquire. Acquiring or releasing wakeLock anywhere else, except onDestroy's
        // release of a held lock, would break that pairing.
        if(keepScreenOn) {
            wakeLock.acquire();
        }
        else {
            wakeLock.release();
        }
    }

    /**
     * Limits the cache to 8388608 bytes, which is 8 × 1024 × 1024. The cache is placed under the
     * app's private data directory, built from the package name.
     */
    private void configureCache() {
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAppCacheMaxSize(8388608);
        this.webView.getSettings().setAppCachePath("/data/data/" + getPackageName() + "/cache");
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Finds the WebView and configures it, so it must run before any method that uses webView.
     * Reading the user agent last captures it after all settings are applied but before any
     * override.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void setupWebView() {
        webView = findViewById(R.id.web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setJavaScriptEnabled(true);
        // Zoom controls are shown only on devices that report the TV feature.
        boolean hasTvFeature = AppStoreUtils.hasTvFeature(this);
        webSettings.setDisplayZoomControls(hasTvFeature);
        webSettings.setBuiltInZoomControls(hasTvFeature);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        configureCache();
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.video_loading_progress, null);
        // onProgressChanged is overridden with an empty body, so page progress produces no UI from
        // here. The client swaps between nonVideoLayout and videoLayout for HTML5 fullscreen
        // video.
        VideoChromeClient webChromeClient = new VideoChromeClient(this, nonVideoLayout, videoLayout, loadingView, webView) {
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        // Entering web video fullscreen hides the status bar and keeps the screen on; leaving
        // reverses it. Leaving also clears the FLAG_FULLSCREEN that onCreate set on the window.
        webChromeClient.setFullscreenCallback(new VideoChromeClient.FullscreenCallback() {
            @Override
            public void onFullscreenToggled(boolean enterFullscreen) {
                WindowManager.LayoutParams attrs;
                if (enterFullscreen) {
                    attrs = MainActivity.this.getWindow().getAttributes();
                    // Both flags are set together on entry, and exit clears exactly those two bits
                    // and leaves other window flags alone.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    MainActivity.this.getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        View decorView = MainActivity.this.getWindow().getDecorView();
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    attrs = MainActivity.this.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    MainActivity.this.getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        View decorView = MainActivity.this.getWindow().getDecorView();
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new MainWebViewClient());

        // Hands WebView downloads to the system DownloadManager, saving into the public Downloads
        // folder under the name guessed from the URL, Content-Disposition and MIME type. Any
        // failure, such as a bad URL or missing storage access, is caught and its message shown.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimeType, long contentLength) {
                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimeType);
                    // Copies the WebView's cookies and user agent onto the request, so the server
                    // sees the same session that started the download.
                    request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription(MainActivity.this.getString(R.string.downloading));
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                    ((DownloadManager) MainActivity.this.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                    Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getString(R.string.downloading), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(MainActivity.this, e.getMessage());
                }
            }
        });
        defaultUserAgent = webView.getSettings().getUserAgentString();
    }

    /**
     * Routes currentUrl to the right player. An empty value opens the URL dialog. A YouTube link,
     * when the YouTube API service or the TV feature is present, goes through playResolvedUrl
     * after a network check. A scheme URL ending in "/" opens in the WebView, and everything else
     * plays in the VideoView. Any exception is printed and swallowed.
     */
    private void loadCurrentMedia() {
        try {
            setBannerVisible(false);
            try {
                getSupportActionBar().hide();
            } catch (Exception e) {
                Log.d(logTag, e.getMessage());
            }
            String url = currentUrl;
            if(url.equals("")) {
                showUrlDialog();
                return;
            }
            // Saved to history before normalization, so the history keeps the text as it was
            // entered.
            saveLastUrl(url);
            if(!new File(url).exists()) {
                url =normalizeUrl(url);
            }
            if(YouTubeUtils.isYoutubeUrl(url))
            {
                if(YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(MainActivity.this).equals(YouTubeInitializationResult.SUCCESS) || AppStoreUtils.hasTvFeature(this)) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        playResolvedUrl(url);
                        return;
                    }else {
                        AppUtils.showMessage(this, getString(R.string.nointernet));
                        return;
                    }
                }
            }else if (isDirectoryUrl(url))
            {
                loadUrl(url);
                return;
            }
            playVideoUri(url);
        }catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Builds the single picture-in-picture action from the playing state at call time. Only
     * enterPipMode calls it, so the action is not rebuilt while in picture-in-picture. The
     * PendingIntent uses FLAG_ONE_SHOT, so it can be sent only once.
     */
    private ArrayList<RemoteAction> buildPipActions() {
        Intent intent = new Intent();
        intent.setAction("media_control");
        // The action does what its icon shows: play (1) while paused, pause (2) while playing.
        intent.putExtra("control_type", !videoView.isPlaying() ? 1 : 2);
        ArrayList<RemoteAction> actions = new ArrayList<>();
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Icon icon = Icon.createWithResource(this, !videoView.isPlaying() ? R.drawable.ic_play_arrow_24dp : R.drawable.ic_pause_24dp);
        actions.add(new RemoteAction(icon, getString(R.string.play), getString(R.string.play), broadcast));
        return actions;
    }

    /**
     * Adapts the drawer to the device. PiP shows only on API 26+. Search and record are hidden on
     * TV-feature devices, and the link item is retitled there. YouTube is hidden on Android TV,
     * developer and rate are hidden on Fire TV, and the image item is hidden below API 16.
     */
    private void updateNavigationMenu(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        MenuItem findItem = menu.findItem(R.id.nav_pictinpict);
        findItem.setVisible(isPipSupported());
        boolean isTvApp = AppStoreUtils.hasTvFeature(this);
        findItem = menu.findItem(R.id.nav_search);
        findItem.setVisible(!isTvApp);
        findItem = menu.findItem(R.id.nav_record);
        findItem.setVisible(!isTvApp);
        findItem = menu.findItem(R.id.nav_link);
        if (isTvApp) {
            findItem.setTitle(getString(R.string.openvideo));
        } else {
            findItem.setTitle(getString(R.string.openlink));
        }
        findItem = menu.findItem(R.id.nav_youtube);
        findItem.setVisible(!AppStoreUtils.isAndroidTv(this));
        if (AppStoreUtils.isFireTv()) {
            findItem = menu.findItem(R.id.nav_dev);
            findItem.setVisible(false);
            findItem = menu.findItem(R.id.nav_rate);
            findItem.setVisible(false);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            findItem = menu.findItem(R.id.nav_image);
            findItem.setVisible(false);
        }
    }

    private boolean handleExternalUrl(WebView webView, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            webView.getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse(url);
            webView.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
            return false;
        }
    }

    /**
     * The banner is shown after playback ends or fails on a local file, and hidden when new media
     * loads.
     */
    private void setBannerVisible(boolean visible) {
        ImageView imageView = findViewById(R.id.banner);
        if (imageView != null) {
            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps MediaPlayer what/extra codes to names for the log. Both MEDIA_ERROR_UNKNOWN and
     * MEDIA_ERROR_SERVER_DIED give "MEDIA_ERROR_UNKNOWN", and unlisted codes give an empty string.
     */
    private String mediaErrorName(int errorCode) {
        if (errorCode == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            return "MEDIA_ERROR_UNKNOWN";
        }
        if (errorCode == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            return "MEDIA_ERROR_UNKNOWN";
        }
        if (errorCode == MediaPlayer.MEDIA_ERROR_IO) {
            return "MEDIA_ERROR_IO";
        }
        if (errorCode == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            return "MEDIA_ERROR_MALFORMED";
        }
        if (errorCode == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            return "MEDIA_ERROR_UNSUPPORTED";
        }
        if (errorCode == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            return "MEDIA_ERROR_TIMED_OUT";
        }
        return "";
    }

    /**
     * Shows the VideoView in place of the WebView and starts playback of url.
     */
    private void playVideoUri(String url) {
        videoView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        Uri currentUri = null;
        // Read the VideoView's current source so the same URI is not set again
        try {
            Field uriField = VideoView.class.getDeclaredField("mUri");
            uriField.setAccessible(true);
            currentUri = (Uri) uriField.get(videoView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse(url);
        // Skipping an unchanged URI keeps the current player, so start() continues where it was
        // rather than reopening the source from the beginning. If the reflection failed,
        // currentUri is null and the URI is always set.
        if (!uri.equals(currentUri)) {
            videoView.setVideoURI(uri);
        }
        videoView.requestFocus();
        videoView.start();
    }

    /**
     * With Play Services installed and a video ID found, playback moves to YoutubeActivity with
     * the ID as "ITEM_NAME". Otherwise the page opens in the WebView. Without Play Services it
     * loads the normalized currentUrl rather than the url argument.
     */
    private void playResolvedUrl(String url) {
        if (!YouTubeUtils.isPlayServicesInstalled(this)) {
            url = normalizeUrl(currentUrl);
        } else {
            String videoId = YouTubeUtils.extractVideoId(url);
            if (videoId != null) {
                Log.d("YouTube ID", videoId);
                Intent intent = new Intent(this, YoutubeActivity.class);
                intent.putExtra("ITEM_NAME", videoId);
                startActivity(intent);
                return;
            }
        }
        loadUrl(url);
    }

    private void saveLastUrl(String url) {
        new PrefStore(this).addItem(url);
    }

    /**
     * Returns null when the external storage directory is missing and cannot be created. The name
     * follows the pattern yyyyMMdd_HHmmss plus suffix, so two calls within the same second produce
     * the same path.
     */
    private static File createOutputFile(String suffix) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(file.getPath() + File.separator + format + suffix);
    }

    private String normalizeUrl(String url) {
        if (url.contains(".") && !url.contains("://")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * Prefilled with currentUrl so the user can edit the current source. Confirming empty text
     * makes playOrOpen show the source list instead.
     */
    private void showUrlDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.videourl);
        EditText editText = new EditText(this);
        editText.setText(currentUrl);
        builder.setView(editText);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                inputUrl = editText.getEditableText().toString();
                currentUrl = inputUrl;
                playOrOpen();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * A long press anywhere on the content opens the same source list as the menu button.
     * Returning true consumes the press.
     */
    private void setupLongClickMenu() {
        findViewById(R.id.content_main).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PlayMenu(null);
                return true;
            }
        });
    }

    /**
     * These three screens return their choice as string extra "ITEM_NAME", which onActivityResult
     * passes to setSourceAndPlay.
     */
    private void openHistory() {
        startActivityForResult(new Intent(this, HistoryActivity.class), historyRequestCode);
    }

    private void openLibrary() {
        startActivityForResult(new Intent(this, LibraryActivity.class), libraryRequestCode);
    }

    private void openLocalStorage() {
        startActivityForResult(new Intent(this, LocalStorageActivity.class), storageRequestCode);
    }

    /**
     * The typed ID is turned into a full URL by YouTubeUtils.getYoutubeUrl before routing, so it
     * follows the YouTube branch of loadCurrentMedia.
     */
    private void showIdDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enterid);
        EditText editText = new EditText(this);
        editText.setText(youtubeId);
        builder.setView(editText);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                inputUrl = editText.getEditableText().toString();
                youtubeId = inputUrl;
                currentUrl = YouTubeUtils.getYoutubeUrl(youtubeId);
                playOrOpen();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * The aspect ratio and play/pause action are fixed at the moment of this call.
     */
    private void enterPipMode() {
        enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(getPipAspectRatio()).setActions(buildPipActions()).build());
    }

    /**
     * Keeps every navigation inside this WebView and records each finished page in currentUrl.
     * onDestroy saves that value, and the next launch resumes from it.
     */
    private class MainWebViewClient extends WebViewClient {

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MainActivity.this.currentUrl = url;
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d(MainActivity.this.logTag, "Error : " + description + " " + failingUrl);
        }

        /**
         * Any URL whose lowercase text lacks "https" first triggers handleInsecureUrl. "market"
         * links leave the app. Everything else is loaded in the same view, and true is returned
         * even when loading throws. A URL without a scheme makes getScheme return null, and the
         * resulting exception is caught.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.toLowerCase().contains("https")) {
                webView.handleInsecureUrl();
            }
            try {
                if (Uri.parse(url).getScheme().equals("market")) {
                    return handleExternalUrl(view, url);
                }
                view.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Same as playOrOpen; the View argument is ignored.
     */
    public void Play(View view) {
        playOrOpen();
    }

    /**
     * Shows the source list. The order of itemLists, iconIds and the switch cases must match.
     * TV-feature devices get only the first five entries, so cases 5 and 6 are reachable only on
     * other devices. Item 0 is shown as selected initially.
     */
    public void PlayMenu(View view) {
        Integer[] iconIds;
        String[] itemLists;
        boolean hasTvFeature = AppStoreUtils.hasTvFeature(MainActivity.this);
        Integer youtubeIcon = R.drawable.youtube;
        Integer playedIcon = R.drawable.played;
        Integer localStorageIcon = R.drawable.localstorage;
        Integer libraryIcon = R.drawable.libraryhd;
        if (!hasTvFeature) {
            itemLists = new String[]{getString(R.string.medialib),
                    getString(R.string.localstorage),
                    getString(R.string.watchhistory),
                    getString(R.string.youtube),
                    getString(R.string.openlink),
                    getString(R.string.search),
                    getString(R.string.addtolibrary)
            };
            iconIds = new Integer[]{
                    libraryIcon,
                    localStorageIcon,
                    playedIcon,
                    youtubeIcon,
                    R.drawable.link,
                    R.drawable.search,
                    R.drawable.addtolibrary};
        } else {
            itemLists = new String[]{getString(R.string.medialib),
                    getString(R.string.localstorage),
                    getString(R.string.watchhistory),
                    getString(R.string.youtube),
                    getString(R.string.openlink)
            };
            iconIds = new Integer[]{libraryIcon, localStorageIcon, playedIcon, youtubeIcon, R.drawable.link};
        }
        IconArrayAdapter iconArrayAdapter = new IconArrayAdapter(this, itemLists, iconIds);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(iconArrayAdapter, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        openLibrary();
                        break;
                    case 1:
                        openLocalStorage();
                        break;
                    case 2:
                        openHistory();
                        break;
                    case 3:
                        showIdDialog();
                        break;
                    case 4:
                        showUrlDialog();
                        break;
                    case 5:
                        showSearchDialog();
                        break;
                    case 6:
                        // Adds the current source to the "Library" entry only when one is set.
                        if (!currentUrl.equals("")) {
                            new PrefStore(MainActivity.this).addEntry(currentUrl, "Library");
                            AppUtils.showMessage(MainActivity.this, getString(R.string.saved));
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Brings back the action bar that loadCurrentMedia and fullscreen hide.
     */
    public void ShowAll(View view) {
        getSupportActionBar().show();
    }

    /**
     * Some sites force a user agent before loading. The checks run in order, so a URL containing
     * both "tunein" and "twitch" ends with setDesktopMode(true). Each forced change also shows a
     * message.
     */
    public void loadUrl(String url) {
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.contains("soundcloud")) {
            setDesktopMode(false);
        }
        if (lowerUrl.contains("tunein")) {
            setDesktopMode(false);
        }
        if (lowerUrl.contains("twitch")) {
            setDesktopMode(true);
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(normalizeUrl(url));
    }

    /**
     * true restores the WebView's stock agent captured in setupWebView. false sets the fixed
     * Windows desktop Chrome string. The change applies from the next request.
     */
    void setDesktopMode(boolean enabled) {
        String newUserAgent;
        WebSettings webSettings = webView.getSettings();
        if (enabled)
        {
            newUserAgent = defaultUserAgent;
        }
        else
        {
            newUserAgent = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
        }

        webSettings.setUserAgentString(newUserAgent);
        int messageId = enabled ? R.string.desktopoff : R.string.desktopon;
        AppUtils.showMessage(this, getString(messageId));
    }

    /**
     * Dispatches drawer items. The drawer is closed after every item, and the method always
     * returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        String storeUrl;
        if (id == R.id.nav_record) {
            recordVideo();
        } else if (id == R.id.nav_link) {
            showUrlDialog();
        } else if (id == R.id.nav_pictinpict) {
            // This branch requires API 24, while enterPipMode uses PictureInPictureParams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){enterPipMode();}
        } else if (id == R.id.nav_image) {
            // Request code 121 makes onActivityResult reload the background image.
            startActivityForResult(new Intent(MainActivity.this, ImageStorageActivity.class), 121);
        } else if (id == R.id.nav_eq) {
            openEqualizer();
        }  else if (id == R.id.nav_desktopmode) {
            toggleDesktopMode();
        } else if (id == R.id.nav_top) {
            toggleKeepScreenOn();
        } else if (id == R.id.nav_youtube) {
            showIdDialog();
        } else if (id == R.id.nav_history) {
            openHistory();
        } else if (id == R.id.nav_storage) {
            openLocalStorage();
        } else if (id == R.id.nav_search) {
            showSearchDialog();
        } else if (id == R.id.nav_library) {
            openLibrary();
        } else if (id == R.id.nav_fullscreen) {
            getSupportActionBar().hide();
        } else if (id == R.id.nav_rate) {
            if (AppStoreUtils.isStandardDevice()) {
                AppStoreUtils.openOwnMarketPage(MainActivity.this);
            } else {
                // On non-standard devices the store page opens in the WebView when an Amazon or
                // BlackBerry URL applies. With neither, nothing happens.
                storeUrl = (AppStoreUtils.isAmazonDevice()) ? AppStoreUtils.getAmazonStoreUrl(this) : AppStoreUtils.isBlackBerry() ? AppStoreUtils.getBlackBerryAppUrl(this, "60001595") : "";
                if (!storeUrl.equals("")) {
                    loadUrl(storeUrl);
                }
            }
        } else if (id == R.id.nav_dev) {
            if (AppStoreUtils.isStandardDevice()) {
                AppStoreUtils.openMarketDeveloper(MainActivity.this, "6499621994133141836");
            } else {
                storeUrl = AppStoreUtils.isAmazonDevice() ? AppStoreUtils.getAmazonStoreAllUrl(this) : AppStoreUtils.isBlackBerry() ? AppStoreUtils.getBlackBerryVendorUrl(this, "96628") : "";
                if (!storeUrl.equals("")) {
                    loadUrl(storeUrl);
                }
            }
        } else if (id == R.id.nav_exit) {
            finish();
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer!=null) {drawer.closeDrawer(GravityCompat.START);}
        return true;
    }

    /**
     * Sets the source and routes it in one step, as used for results from child activities.
     */
    public void setSourceAndPlay(String videoUrl)
    {
        inputUrl = videoUrl;
        currentUrl = videoUrl;
        playOrOpen();
    }

    public boolean isDirectoryUrl(String url) {
        if(url != null && url.contains("://"))
        {
            return url.substring(url.length()-1).equals("/");
        }else
        {
            return false;
        }
    }

    /**
     * Results are ignored unless the intent is non-null and the result is RESULT_OK. The picker
     * returns an int choice. Its codes 3 and 4 map to the URL and ID dialogs, the reverse of
     * PlayMenu's order. Any value from 5 up plays "key_text", and a missing int defaults to 0,
     * which opens the library.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == historyRequestCode || requestCode == libraryRequestCode || requestCode == storageRequestCode) {
                    setSourceAndPlay(intent.getStringExtra("ITEM_NAME"));
            }else if(requestCode == 121)
            {
                loadBackground();
            }else if(requestCode == pickerRequestCode)
            {
                int result = intent.getIntExtra("ITEM_NAME",0);
                String intentText =intent.getStringExtra("key_text");
                switch (result) {
                    case 0:
                        openLibrary();
                        break;
                    case 1:
                        openLocalStorage();
                        break;
                    case 2:
                        openHistory();
                        break;
                    case 3:
                        showUrlDialog();
                        break;
                    case 4:
                        showIdDialog();
                        break;
                    default:
                        setSourceAndPlay(intentText);
                        break;
                }
            }
        }
    }

    /**
     * Each press does one thing, in priority order: close the drawer, show a hidden action bar, go
     * back in the WebView. Only at the root does it arm the two-press exit.
     */
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!getSupportActionBar().isShowing()) {
            getSupportActionBar().show();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (backPressedOnce) {finish();}
            backPressedOnce = true;
            AppUtils.showMessage(this, getString(R.string.backmessage));
            // Each root press posts its own reset, so one armed by an earlier press can clear the
            // flag before 2000 ms have passed since a later one.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Every configuration change delivered here hides the action bar.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getSupportActionBar().hide();
    }

    /**
     * Sets up the WebView first, because the methods below and the restored currentUrl rely on it.
     * It then creates the wake lock, wires the drawer and the touch toggle, and attaches the media
     * controller and player listeners.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupWebView();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created but not acquired. Only toggleKeepScreenOn acquires it.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        loadBackground();

        // A non-empty saved value makes Play go straight to loadCurrentMedia instead of the source
        // list.
        currentUrl = new PrefStore(this).getString("video","");
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Bringing the drawer to the front while it slides keeps it drawn above the
                // content views.
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }
        };

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        updateNavigationMenu(navigationView);

        // A second tap within 3 seconds toggles the action bar
        findViewById(R.id.content_main).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (tapPending) {
                        if (getSupportActionBar().isShowing())
                        {
                            getSupportActionBar().hide();
                        }
                        else
                        {
                            getSupportActionBar().show();
                        }
                    }

                    tapPending =true;
                    // Each touch-down schedules its own reset, and resets from earlier taps still
                    // run at their own times.
                    handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            tapPending = false;
                        }
                    };
                    handler.postDelayed(r, 3000);
                }
                // Not consumed, so the view still sees the long press that opens the source menu.
                return false;
            }
        });

        videoView = findViewById(R.id.surface_view);

        if (this.mediaController == null) {
            this.mediaController = new MediaController(this);
        }

        mediaController.setAnchorView(this.videoView);

        videoView.setMediaController(this.mediaController);

        // On API 23+ storage access is requested at start, for local files and downloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppStoreUtils.requestStoragePermission(this);
        }

        // Logs the codes. A source that is not an existing file is retried as a web page in the
        // WebView, and a local file shows the banner. Returning true tells VideoView the error was
        // handled, so it shows no error dialog of its own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(logTag, "Mediaplayer Error what "+mediaErrorName(what));
                Log.d(logTag, "Mediaplayer Error extra "+mediaErrorName(extra));
                Log.d(logTag, "URL is "+currentUrl);
                boolean fileExists = new File(currentUrl).exists();

                if(!fileExists) {
                    loadUrl(currentUrl);
                }else
                {
                    setBannerVisible(true);
                }
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // The banner appears only if the WebView is not on screen.
                if(!webView.isShown()) {
                    setBannerVisible(true);
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Keeps the display on while the player runs.
                mp.setScreenOnWhilePlaying(true);
                videoView.seekTo(seekPosition);
                if (seekPosition ==0) {
                    videoView.start();
                } else {
                    videoView.pause();
                }
            }
        });

        setupLongClickMenu();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    protected void onDestroy() {
        // The WebView is destroyed first. currentUrl and youtubeId are then written to PrefStore
        // under "video" and "youtubeID". A held wake lock and a picture-in-picture receiver are
        // released.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (pipReceiver != null) {
            unregisterReceiver(pipReceiver);
        }
        webView.destroy();
        webView = null;
        PrefStore prefStore = new PrefStore(this);
        prefStore.setString("video",currentUrl);
        prefStore.setString("youtubeID",youtubeId);
        super.onDestroy();
    }

    /**
     * The D-pad center and menu keys open the source list. Media keys control playback and are
     * consumed. Any other key goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_MENU) {
            PlayMenu(null);
            eventConsumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            // Play/pause toggles on the VideoView's state. The resume path also reloads the web
            // page.
            if (!this.videoView.isPlaying()) {
                resumePlayback();
            } else {
                pausePlayback();
            }
            eventConsumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            playOrOpen();
            eventConsumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            pausePlayback();
            eventConsumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            seekBackward();
            eventConsumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            seekForward();
            eventConsumed = true;
        }
        if (eventConsumed || super.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }

    /**
     * Menu items mirror the media keys. Unknown items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.action_play) {
                playOrOpen();
                return true;
            } else if (id == R.id.action_pause) {
                pausePlayback();
                return true;
            } else if (id == R.id.action_menu) {
                PlayMenu(null);
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

    /**
     * On entry, a receiver for "media_control" broadcasts maps control_type 1 to start and 2 to
     * pause and ignores other values. loadCurrentMedia then reroutes the source, and for an
     * unchanged URI playVideoUri keeps the same player. On exit the receiver is unregistered and
     * set to null, so onDestroy does not unregister it again.
     */
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        if (isInPictureInPictureMode) {
            this.pipReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && "media_control".equals(intent.getAction())) {
                        switch (intent.getIntExtra("control_type", 0)) {
                            case 1:
                                videoView.start();
                                return;
                            case 2:
                                videoView.pause();
                                return;
                            default:
                                return;
                        }
                    }
                }
            };
            registerReceiver(this.pipReceiver, new IntentFilter("media_control"));
            getSupportActionBar().hide();
            loadCurrentMedia();
        } else {
            unregisterReceiver(this.pipReceiver);
            this.pipReceiver = null;
            getSupportActionBar().show();
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    /**
     * Leaving the app, for example with Home, enters picture-in-picture automatically on API 26+,
     * but only when a source is set.
     */
    public void onUserLeaveHint() {
        if (isPipSupported() && !"".equals(currentUrl)) {
            enterPipMode();
        }
    }

    /**
     * Skips ahead 15000 ms, 15 seconds, from the current position.
     */
    public void seekForward() {
        if (this.videoView == null) {
            return;
        }
        videoView.seekTo(this.videoView.getCurrentPosition() + 15000);
    }

    /**
     * Steps back 5000 ms, 5 seconds. Near the start this passes a negative value, for example 3000
     * − 5000 = −2000, and seekTo receives it unchanged.
     */
    public void seekBackward() {
        if (this.videoView == null) {
            return;
        }
        videoView.seekTo(this.videoView.getCurrentPosition() - 5000);
    }

    /**
     * Uses the current window size, so a 1920 × 1080 layout gives a ratio of 1920/1080.
     */
    public Rational getPipAspectRatio() {
        return new Rational(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight());
    }

    /**
     * PictureInPictureParams and RemoteAction, which enterPipMode relies on, exist from API 26.
     */
    public boolean isPipSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
