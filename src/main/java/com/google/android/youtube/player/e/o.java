package com.google.android.youtube.player.e;

/**
 * Callback contracts: b_2 receives an initialization result, and a_2 gets two no-argument signals.
 */
public interface o {

    public interface b_2 {
        void a(com.google.android.youtube.player.YouTubeInitializationResult result);
    }

    public interface a_2 {
        void a();

        void b();
    }

    void b();

    void c();
}
