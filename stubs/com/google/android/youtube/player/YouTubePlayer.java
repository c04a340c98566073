// Stand-in for the YouTube Android Player API's YouTubePlayer, which no registry here serves.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video with this id and plays it. */
    void loadVideo(String videoId);

    /**
     * Empty here, whereas the library's Provider declares initialize.
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
