// Stand-in for the YouTube Android Player API's YouTubeInitializationResult, which no registry here
// serves: the outcomes that the player service stand-in reports.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    /**
     * Three outcomes only, whereas the library's enum also has network, developer key, disabled
     * and outdated app errors, among others.
     */
    SUCCESS,
    /** The YouTube app, which holds the player service, is not installed. */
    SERVICE_MISSING,
    /** The service was there but gave no player. */
    INTERNAL_ERROR;

    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /** Only a missing YouTube app can be mended by the user, by installing it. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** A dialog that offers the YouTube app's store page; its result comes back with requestCode. */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("YouTube")
                .setMessage("This video needs the YouTube app, which is not installed.")
                .setPositiveButton("Get YouTube", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + YOUTUBE_PACKAGE)), requestCode);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
