// Stand-in part of the YouTube Android Player API, which no registry here serves: an object handed
// across from the player service, unwrapped by a(q).
package com.google.android.youtube.player.e;

public final class q {
    private final Object wrapped;

    q(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static Object a(q wrapper) {
        return wrapper.wrapped;
    }
}
