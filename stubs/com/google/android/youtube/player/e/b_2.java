// Stand-in part of the YouTube Android Player API, which no registry here serves: argument checks.
package com.google.android.youtube.player.e;

public final class b_2 {
    private b_2() {
    }

    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
