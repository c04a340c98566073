// Stand-in part of the YouTube Android Player API, which no registry here serves.
package com.google.android.youtube.player.e;

import android.content.Context;
import android.content.pm.PackageManager;

final class u {
    private u() {
    }

    /** The calling app's version name, or null when its package can't be read. */
    static String d(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
