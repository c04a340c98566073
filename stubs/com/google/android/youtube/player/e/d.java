// Stand-in part of the YouTube Android Player API, which no registry here serves: the connection
// to the player service; b() connects and c() lets it go.
package com.google.android.youtube.player.e;

public interface d extends o {
    /** The connected service, or null before the connection is made. */
    YouTubeAppService a();

    void a(boolean fullscreen);
}
