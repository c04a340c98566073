/*
 * Adapts YouTubePlayer calls onto the embedded player f, mostly one to one, and turns each
 * RemoteException into the unchecked l so callers never handle remote failures. The connection
 * client d is used only when fullscreen changes: it is told the new state, then c() is called on
 * it. Both collaborators are set only in the constructor.
 */
package com.google.android.youtube.player.e;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

public final class n implements com.google.android.youtube.player.YouTubePlayer {
    private d a;
    private f b;

    public n(d connectionClient, f embeddedPlayer) {
        com.google.android.youtube.player.e.b_2.a(connectionClient, "connectionClient cannot be null");
        this.a = (d) connectionClient;
        com.google.android.youtube.player.e.b_2.a(embeddedPlayer, "embeddedPlayer cannot be null");
        this.b = (f) embeddedPlayer;
    }

    public final View a() {
        try {
            // The player's b() result goes through q.a and is cast, so it must resolve to a View
            // or the cast throws.
            return (View) q.a(this.b.b());
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final void a(Configuration newConfig) {
        try {
            this.b.a(newConfig);
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    @Override
    public final void loadVideo(String videoId) {
        // Loading a video starts it at 0 ms; the two-argument a() takes a start offset instead.
        a(videoId, 0);
    }

    public final void a(String videoId, int timeMillis) {
        try {
            this.b.a(videoId, timeMillis);
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final void a(boolean fullscreen) {
        try {
            this.b.a(fullscreen);
            // The client is told only after the player call returns; if the player throws, the
            // client keeps its old state.
            this.a.a(fullscreen);
        } catch (RemoteException e) {
            throw new l(e);
        }
        // c() sits outside the try, so it runs only when both updates succeeded.
        this.a.c();
    }

    public final boolean a(int keyCode, KeyEvent event) {
        try {
            return this.b.a(keyCode, event);
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final boolean a(Bundle data) {
        try {
            return this.b.a(data);
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    /**
     * The mapping onto f is not letter for letter: b() calls h(), c() calls g(), d() calls f(),
     * e() calls e(), f() calls d() and g() calls i(). Check the target before changing one.
     */
    public final void b() {
        try {
            this.b.h();
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final void b(boolean autoplay) {
        try {
            this.b.b(autoplay);
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final boolean b(int keyCode, KeyEvent event) {
        try {
            return this.b.b(keyCode, event);
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final void c() {
        try {
            this.b.g();
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final void d() {
        try {
            this.b.f();
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final void e() {
        try {
            this.b.e();
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final void f() {
        try {
            this.b.d();
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final void g() {
        try {
            this.b.i();
        } catch (RemoteException e) {
            throw new l(e);
        }
    }

    public final Bundle h() {
        try {
            return this.b.c();
        } catch (RemoteException e) {
            throw new l(e);
        }
    }
}
