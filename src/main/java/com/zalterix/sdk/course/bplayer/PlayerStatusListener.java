package com.zalterix.sdk.course.bplayer;

import android.content.Context;

/**
 * Playback state reported by the player views to their host.
 */
public interface PlayerStatusListener {
    void onPlayStart(Context context);

    void onPlayPause(Context context);

    void onPlayError(Context context);

    void onPlayComplete(Context context);
}
