// Stand-in for the YouTube Android Player API's YouTubeBaseActivity, which no registry here serves:
// the Activity that holds a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Forwards no lifecycle to players.
 */
public class YouTubeBaseActivity extends Activity {
}
