/*
 * Holds one process-wide factory, chosen once when the class loads: a locally linked
 * implementation if that class can be found by name, otherwise the default c. Callers get it from
 * a() and use it to build a connection client, then an embedded player on that client.
 */
package com.google.android.youtube.player.e;

import android.app.Activity;
import android.content.Context;

public abstract class a_2 {
    private static final a_2 a = b();

    public static a_2 a() {
        return a;
    }

    public abstract d a(Context context, String str, o.a_2 playbackListener, o.b_2 initializationListener);

    public abstract f a(Activity activity, d connectionClient, boolean z) throws r.a_2;

    // Prefers a locally linked implementation and falls back to the default one.
    private static a_2 b() {
        try {
            return (a_2) Class.forName("com.google.android.youtube.api.locallylinked.LocallyLinkedFactory").asSubclass(a_2.class).newInstance();
        } catch (InstantiationException e) {
            // A class that is found but cannot be instantiated is fatal; there is no fallback.
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e2) {
            throw new IllegalStateException(e2);
        } catch (ClassNotFoundException e3) {
            return new c();
        }
    }
}
