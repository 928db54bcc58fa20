/*
 * Tints a seek bar's progress drawable and thumb in one colour, and skips a null seek bar or a
 * missing drawable.
 */
package com.zalterix.sdk.course.bplayer.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

/**
 * Colours a seek bar's progress and thumb.
 */
public class SeekBarUtils {

    public static void setSeekBarClolor(SeekBar seekBar, int color) {
        if (seekBar == null) {
            return;
        }
        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            // SRC_IN keeps each drawable's shape (its alpha) and replaces its colours with the
            // given one.
            progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
