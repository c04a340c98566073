// Stand-in for the player service of the YouTube app (com.google.android.youtube), a host program
// that can't be had here. It plays nothing: its embedded player shows the id of the video loaded
// into it.
package com.google.android.youtube.player.e;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

public final class YouTubeAppService {

    f a(Activity activity, boolean keepScreenOn) {
        return new EmbeddedPlayer(activity, keepScreenOn);
    }

    private static final class EmbeddedPlayer implements f {
        private static final String VIDEO_ID = "videoId";
        private final TextView view;

        EmbeddedPlayer(Activity activity, boolean keepScreenOn) {
            view = new TextView(activity);
            view.setKeepScreenOn(keepScreenOn);
        }

        @Override
        public q b() {
            return new q(view);
        }

        @Override
        public void a(String videoId, int timeMillis) {
            view.setText(videoId);
        }

        @Override
        public Bundle c() {
            Bundle state = new Bundle();
            state.putString(VIDEO_ID, view.getText().toString());
            return state;
        }

        @Override
        public boolean a(Bundle state) {
            if (state == null || !state.containsKey(VIDEO_ID)) {
                return false;
            }
            view.setText(state.getString(VIDEO_ID));
            return true;
        }

        @Override
        public boolean a(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean b(int keyCode, KeyEvent event) {
            return false;
        }

        // Nothing plays here, so configuration, full screen, autoplay and the lifecycle calls
        // change nothing.
        @Override
        public void a(Configuration newConfig) {
        }

        @Override
        public void a(boolean fullscreen) {
        }

        @Override
        public void b(boolean autoplay) {
        }

        @Override
        public void d() {
        }

        @Override
        public void e() {
        }

        @Override
        public void f() {
        }

        @Override
        public void g() {
        }

        @Override
        public void h() {
        }

        @Override
        public void i() {
        }
    }
}
