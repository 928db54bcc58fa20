package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video player's control bar (back/forward 15 s, play/pause, times, seek bar with the buffered
 * part, 1.0/1.3/1.5× speed), whose speed the player can also set.
 */
public class SimpleMediaController extends AdvanceMediaMp3Controller {

    public SimpleMediaController(Context context) {
        super(context);
    }

    public SimpleMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given speed on the speed button, e.g. back to 1.0X when a new video starts.
     */
    public void setVideo_multiple(float multiple) {
        video_multiple = multiple;
        tv_video_multiple.setText(String.format(java.util.Locale.US, "%.1fX", multiple));
    }
}
