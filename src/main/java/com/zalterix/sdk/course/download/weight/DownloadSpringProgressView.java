package com.zalterix.sdk.course.download.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The storage bar of the download screens: the used part of the maximum, filled in colour. The
 * shown value springs towards the target set by setCurrentCount; setCurrent shows a value at once.
 */
public class DownloadSpringProgressView extends View {
    private static final long FRAME_MS = 16;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long maxCount;
    private long currentCount;
    private float shown;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            float diff = currentCount - shown;
            if (Math.abs(diff) <= Math.max(1, maxCount / 200f)) {
                shown = currentCount;
            } else {
                shown += diff / 4;
                postDelayed(this, FRAME_MS);
            }
            invalidate();
        }
    };

    public DownloadSpringProgressView(Context context) {
        this(context, null);
    }

    public DownloadSpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0xFFE0E0E0);
        fill.setColor(0xFF3A7BD5);
    }

    public void setMaxCount(long maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    /**
     * The value the bar springs to.
     */
    public void setCurrentCount(long currentCount) {
        this.currentCount = currentCount;
        removeCallbacks(step);
        post(step);
    }

    /**
     * Shows the value at once.
     */
    public void setCurrent(long current) {
        removeCallbacks(step);
        currentCount = current;
        shown = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        if (maxCount > 0) {
            canvas.drawRect(0, 0, getWidth() * Math.min(1f, shown / maxCount), getHeight(), fill);
        }
    }
}
