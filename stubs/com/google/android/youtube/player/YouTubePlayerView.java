// Stand-in for the YouTube Android Player API's YouTubePlayerView, which no registry here serves:
// it connects to the player service, shows the embedded player inside itself and hands it on.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.youtube.player.e.a_2;
import com.google.android.youtube.player.e.d;
import com.google.android.youtube.player.e.n;
import com.google.android.youtube.player.e.o;
import com.google.android.youtube.player.e.r;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private d connectionClient;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        // Any Context is accepted here, whereas the library's view throws IllegalStateException
        // unless it is a YouTubeBaseActivity.
        super(context, attrs);
    }

    /**
     * A null or empty developer key passes here, whereas the library rejects it.
     */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final a_2 factory = a_2.a();
        connectionClient = factory.a(getContext(), developerKey, new o.a_2() {
            @Override
            public void a() {
                try {
                    n player = new n(connectionClient, factory.a((Activity) getContext(), connectionClient, false));
                    addView(player.a());
                    listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
                } catch (r.a_2 e) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.INTERNAL_ERROR);
                }
            }

            @Override
            public void b() {
                removeAllViews();
            }
        }, new o.b_2() {
            @Override
            public void a(YouTubeInitializationResult result) {
                listener.onInitializationFailure(YouTubePlayerView.this, result);
            }
        });
        connectionClient.b();
    }
}
