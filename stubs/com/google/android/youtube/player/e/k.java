// Stand-in part of the YouTube Android Player API, which no registry here serves: the client that
// connects to the YouTube app's player service and tells its listeners how that went.
package com.google.android.youtube.player.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;

final class k implements d {
    private final Context context;
    private final o.a_2 playbackListener;
    private final o.b_2 initializationListener;
    private YouTubeAppService service;

    /** The service stand-in asks nothing of the developer key, package name or app version. */
    k(Context context, String developerKey, String packageName, String appVersion,
      o.a_2 playbackListener, o.b_2 initializationListener) {
        this.context = context;
        this.playbackListener = playbackListener;
        this.initializationListener = initializationListener;
    }

    @Override
    public YouTubeAppService a() {
        return service;
    }

    @Override
    public void a(boolean fullscreen) {
    }

    /** Connects; like a bound service, the answer comes later on the main thread. */
    @Override
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                YouTubeInitializationResult status = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context);
                if (status != YouTubeInitializationResult.SUCCESS) {
                    initializationListener.a(status);
                    return;
                }
                service = new YouTubeAppService();
                playbackListener.a();
            }
        });
    }

    @Override
    public void c() {
        service = null;
        playbackListener.b();
    }
}
