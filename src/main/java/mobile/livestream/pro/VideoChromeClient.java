/*
 * Moves a page's full-screen video view into videoLayout and hides nonVideoLayout, then undoes
 * both when the page leaves full screen, telling the optional FullscreenCallback each time.
 * onShowCustomView stores the view and the WebView's callback. onHideCustomView needs both to
 * remove the view and report back, and it clears the view so a later hide does nothing.
 */
package mobile.livestream.pro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's full-screen video in videoLayout in place of nonVideoLayout, and tells the
 * callback when that starts and ends.
 */
public class VideoChromeClient extends WebChromeClient {

    public interface FullscreenCallback {
        void onFullscreenToggled(boolean enterFullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View videoView;
    /**
     * Kept so the WebView can be told the view is gone; it is set together with videoView.
     */
    private CustomViewCallback videoViewCallback;
    private FullscreenCallback fullscreenCallback;

    public VideoChromeClient(Activity activity, View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenCallback(FullscreenCallback callback) {
        this.fullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the page's views laid out while the video covers them.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        if (fullscreenCallback != null) {
            fullscreenCallback.onFullscreenToggled(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide with no shown view returns here, before videoViewCallback, which would still be
        // null, is used.
        if (videoView == null) {
            return;
        }
        videoLayout.removeView(videoView);
        videoLayout.setVisibility(View.INVISIBLE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        videoView = null;
        videoViewCallback.onCustomViewHidden();
        if (fullscreenCallback != null) {
            fullscreenCallback.onFullscreenToggled(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
