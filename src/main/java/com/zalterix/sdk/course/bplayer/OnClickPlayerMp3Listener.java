package com.zalterix.sdk.course.bplayer;

import android.content.Context;

/**
 * Taps on the MP3 player's share, previous and next buttons, for the host to act on.
 */
public interface OnClickPlayerMp3Listener {
    void onClickShare(Context context);

    void onClickLast(Context context);

    void onClickNext(Context context);
}
