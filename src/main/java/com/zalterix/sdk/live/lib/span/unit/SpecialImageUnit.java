/*
 * Inserts one bitmap into a span builder as an image span over a single object-replacement
 * character. The image is sized to the given width and height, or to the bitmap's own size by
 * default. Gravity picks the span: CENTER uses the nested span that centres the image on the text,
 * BOTTOM aligns it to the line bottom, and TOP falls back to baseline alignment.
 */
package com.zalterix.sdk.live.lib.span.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;

/**
 * 图片单元：按给定宽高（默认图片本身大小）插入一张图
 */
public class SpecialImageUnit extends BaseSpecialUnit {
    private final Bitmap bitmap;
    private final int width;
    private final int height;

    public SpecialImageUnit(Bitmap bitmap) {
        this(bitmap, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
    }

    public SpecialImageUnit(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public SpecialImageUnit setGravity(SpecialGravityEnum gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public void appendTo(Context context, TextView textView, SpannableStringBuilder builder) {
        // A null bitmap appends nothing, not even the placeholder character.
        if (bitmap == null) {
            return;
        }
        int start = builder.length();
        builder.append("\uFFFC");
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // These bounds set the drawn size; for example, a 96 x 96 bitmap given 48 x 48 is drawn at
        // half size.
        drawable.setBounds(0, 0, width, height);
        ImageSpan span = gravity == SpecialGravityEnum.CENTER ? new CenterImageSpan(drawable)
                : new ImageSpan(drawable, gravity == SpecialGravityEnum.BOTTOM ? ImageSpan.ALIGN_BOTTOM : ImageSpan.ALIGN_BASELINE);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Centres the image on the line's text. */
    private static class CenterImageSpan extends ImageSpan {
        CenterImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Places the image so its middle meets the middle of the text. The ascent is negative,
            // so y + (descent + ascent) / 2 is the text's centre line. With y 100, ascent -40,
            // descent 10 and an image 30 high, the top lands at 100 - 15 - 15 = 70.
            int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
            canvas.save();
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
