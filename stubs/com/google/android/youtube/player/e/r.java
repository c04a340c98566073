// Stand-in part of the YouTube Android Player API, which no registry here serves: asks the
// connected service for an embedded player.
package com.google.android.youtube.player.e;

import android.app.Activity;

public final class r {
    private r() {
    }

    /** Thrown when no player can be had from the service. */
    public static final class a_2 extends Exception {
        a_2(String message) {
            super(message);
        }
    }

    static f a(Activity activity, YouTubeAppService service, boolean keepScreenOn) throws a_2 {
        if (service == null) {
            throw new a_2("not connected to the YouTube service");
        }
        return service.a(activity, keepScreenOn);
    }
}
