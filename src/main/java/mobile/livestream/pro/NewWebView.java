/*
 * A WebView that layouts inflate through its two-argument constructor, with one switch that lets
 * https pages load http content.
 */
package mobile.livestream.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The main screen's WebView.
 */
public class NewWebView extends WebView {

    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets a page that is not served over https load, with its http parts.
     */
    public void handleInsecureUrl() {
        // The mode stays on for this view until something sets it back.
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
}
