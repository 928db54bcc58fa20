/*
 * Holds one page's layout rectangle, derived from its aspect ratio and the width DocumentView
 * gives it, along with its decode state. The view draws the page, asks needsDecode, marks it as
 * decoding, and later hands over the bitmap.
 */
package com.dralaren.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One page inside the DocumentView: where it lies (in view coordinates) and its decoded bitmap.
 */
public class Page {

    final int index;
    final RectF bounds = new RectF();
    private final float aspectRatio;
    private Bitmap bitmap;
    private boolean decoding = false;
    private final Paint fill = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    Page(int index, int pageWidth, int pageHeight) {
        this.index = index;
        // The ratio is height over width; a non-positive page width falls back to a square.
        this.aspectRatio = pageWidth <= 0 ? 1f : pageHeight * 1f / pageWidth;
        fill.setColor(Color.WHITE);
        text.setColor(Color.GRAY);
        text.setTextSize(36);
    }

    /** Lays the page out at the given top, as wide as width; returns its bottom. */
    float layout(float top, float width) {
        // For example, at width 1000 and aspect 1.5, a top of 200 gives a rectangle reaching down
        // to 1700.
        bounds.set(0, top, width, top + width * aspectRatio);
        return bounds.bottom;
    }

    boolean isVisible(float viewTop, float viewBottom) {
        // The comparisons are strict, so a page that only touches the view's edge counts as
        // hidden.
        return bounds.bottom > viewTop && bounds.top < viewBottom;
    }

    boolean needsDecode() {
        // A decode is needed when there is no bitmap or its width no longer matches the laid-out
        // width, but never while a request is outstanding.
        return !decoding && (bitmap == null || bitmap.getWidth() != (int) bounds.width());
    }

    void setDecoding() {
        decoding = true;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        decoding = false;
    }

    void draw(Canvas canvas) {
        if (bitmap != null) {
            // The bitmap is scaled into the bounds; without one, a white placeholder with the
            // one-based page number is drawn instead.
            canvas.drawBitmap(bitmap, null, bounds, null);
        } else {
            canvas.drawRect(bounds, fill);
            canvas.drawText(String.valueOf(index + 1), bounds.centerX(), bounds.centerY(), text);
        }
    }
}
