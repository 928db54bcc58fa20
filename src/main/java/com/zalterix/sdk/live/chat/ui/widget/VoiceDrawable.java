/*
 * GradientDrawable that draws its normal shape and then, over it, a rounded bar across the left
 * part of its bounds in proportion to the stored volume.
 */
package com.zalterix.sdk.live.chat.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * 音量背景：底色之上按音量(0~1)从左向右填充一段主题色
 */
public class VoiceDrawable extends GradientDrawable {
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float voice;

    public void setLevelColor(int color) {
        levelPaint.setColor(color);
        invalidateSelf();
    }

    public void setVoice(float voice) {
        // Clamped to 0..1, so 1.5 draws a full bar and -0.2 draws none.
        this.voice = Math.max(0f, Math.min(1f, voice));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect b = getBounds();
        if (voice > 0) {
            // A radius of half the height makes the bar ends round; with a width of 200 and voice
            // 0.25 the bar covers the first 50 pixels.
            float radius = b.height() / 2f;
            canvas.drawRoundRect(b.left, b.top, b.left + b.width() * voice, b.bottom, radius, radius, levelPaint);
        }
    }
}
