/*
 * Plays one YouTube video full screen, using the video ID from the ITEM_NAME extra of the starting
 * intent. onCreate reads the ID, then starts player initialization with the API key, and the
 * player calls back into this activity. On success the video is loaded unless the player restored
 * its own state. On failure the user sees either the library's recovery dialog or a toast with the
 * error.
 */
package mobile.livestream.pro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener{

    String tag = "TUBE";
    /**
     * Becomes null if the starting intent has no ITEM_NAME extra.
     */
    String videoId="";

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        if (youTubeInitializationResult.isUserRecoverableError()) {
            // Request code 1 identifies the recovery dialog's result.
            youTubeInitializationResult.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this,
                    getString(R.string.error) + " : "+youTubeInitializationResult.toString(),
                    Toast.LENGTH_LONG).show();
        }

        Log.e(tag, provider.toString());
        Log.e(tag, youTubeInitializationResult.toString());
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player already holds its video and position, so loading again would restart
        // playback.
        if (!wasRestored) {
            youTubePlayer.loadVideo(videoId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent fetchIntent = getIntent();
        videoId=fetchIntent.getStringExtra("ITEM_NAME");

        YouTubePlayerView youTubePlayerView = findViewById(R.id.videoView);
        youTubePlayerView.initialize(YouTubeUtils.getApiKey(), this);
    }
}
