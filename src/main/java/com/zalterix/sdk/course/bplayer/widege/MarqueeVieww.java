/*
 * Draws one line of text and moves it left at a set number of pixels per second, driven by a
 * Runnable reposted about every 16 ms on the view's handler. Each frame subtracts speed times the
 * elapsed time from offsetX, so the motion stays even when frames come late. Once the text's right
 * end passes x = 0, offsetX jumps to the view width and onRollOver fires. startScroll and
 * stopScroll switch isRun and the posted frame, while attach and detach pause and resume the loop
 * without changing isRun.
 */
package com.zalterix.sdk.course.bplayer.widege;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line of text scrolling from right to left across the video. Each time it has passed the left
 * edge it starts again from the right and tells its listener (the player moves it to another height).
 */
public class MarqueeVieww extends View {

    public interface OnMargueeListener {
        void onRollOver();
    }

    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    /** pixels per second */
    private int speed = 100;
    private float offsetX;
    private long lastFrame;
    private boolean isRun;
    private OnMargueeListener onMargueeListener;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!isRun) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // Example: speed 100 with 16 ms since the last frame moves the text 1.6 px left; the
            // float division keeps the fraction of a pixel.
            offsetX -= speed * (now - lastFrame) / 1000f;
            lastFrame = now;
            // The whole text width must be off screen, not just its start, before the pass
            // restarts.
            if (offsetX + paint.measureText(text) < 0) {
                offsetX = getWidth();
                if (onMargueeListener != null) {
                    onMargueeListener.onRollOver();
                }
            }
            invalidate();
            // Reposts itself; the loop ends when isRun is false or when stopScroll removes the
            // callback.
            postDelayed(this, FRAME_MS);
        }
    };

    public MarqueeVieww(Context context) {
        super(context);
    }

    public MarqueeVieww(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 1.5 gives 15.5, which becomes 15 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param size  text size in px
     * @param speed pixels per second
     */
    public void setText(String text, int color, int size, int speed) {
        this.text = text == null ? "" : text;
        this.speed = speed;
        paint.setColor(color);
        paint.setTextSize(size);
        // The text size may have changed, so onMeasure must recompute the height.
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setmTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
    }

    public void startScroll() {
        // Keeps a single frame loop running and stops a second call from restarting the pass at
        // the right edge.
        if (isRun) {
            return;
        }
        isRun = true;
        // getWidth() is 0 before the first layout, so a start made before layout begins at x = 0.
        offsetX = getWidth();
        lastFrame = SystemClock.uptimeMillis();
        post(frame);
    }

    public void stopScroll() {
        isRun = false;
        removeCallbacks(frame);
    }

    public boolean isRun() {
        return isRun;
    }

    /**
     * Starts the pass again from the right edge, e.g. after the size or orientation changed.
     */
    public void reset() {
        offsetX = getWidth();
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    public void setOnMargueeListener(OnMargueeListener onMargueeListener) {
        this.onMargueeListener = onMargueeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height fits the font's top-to-bottom extent plus vertical padding; the width is
        // taken as the parent offers it.
        int h = (int) Math.ceil(fm.bottom - fm.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // fm.top is negative, so subtracting it puts the baseline where the tallest glyph's top
        // lands on the top padding.
        canvas.drawText(text, offsetX, getPaddingTop() - paint.getFontMetrics().top, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isRun) {
            // Resets the clock so the time spent detached does not turn into one large jump.
            lastFrame = SystemClock.uptimeMillis();
            removeCallbacks(frame);
            post(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isRun is left as it was, so onAttachedToWindow can resume the loop.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}
