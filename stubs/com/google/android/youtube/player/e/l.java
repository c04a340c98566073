// Stand-in part of the YouTube Android Player API, which no registry here serves: a failed call to
// the player service, unchecked.
package com.google.android.youtube.player.e;

public final class l extends RuntimeException {
    l(Throwable cause) {
        super(cause);
    }
}
