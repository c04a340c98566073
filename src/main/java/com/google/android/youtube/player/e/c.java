/*
 * Default factory: builds the connection client k from the caller's context, its package name and
 * u.d's value, and builds the player through r from that client's a() result.
 */
package com.google.android.youtube.player.e;

import android.app.Activity;
import android.content.Context;

public final class c extends a_2 {
    @Override
    public final d a(Context context, String developerKey, o.a_2 playbackListener, o.b_2 initializationListener) {
        return new k(context, developerKey, context.getPackageName(), u.d(context), playbackListener, initializationListener);
    }

    @Override
    public final f a(Activity activity, d connectionClient, boolean keepScreenOn) throws r.a_2 {
        return r.a(activity, connectionClient.a(), keepScreenOn);
    }
}
