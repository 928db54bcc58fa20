package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The simple audio player's control bar: the same bar as the advanced one (back/forward 15 s, play,
 * times, seek bar, speed).
 */
public class SimpleMediaMp3Controller extends AdvanceMediaMp3Controller {

    public SimpleMediaMp3Controller(Context context) {
        super(context);
    }

    public SimpleMediaMp3Controller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
