/*
 * Appends one piece of text with optional size, colour and click spans, each covering exactly the
 * appended range. The setters only record values and return this so calls can be chained. Nothing
 * reaches the builder until appendTo runs, and then it reads the values recorded at that moment.
 */
package com.zalterix.sdk.live.lib.span.unit;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.span.other.OnClickableSpanListener;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;

/**
 * 特殊文字：字号、颜色、垂直位置和点击
 */
public class SpecialTextUnit extends BaseSpecialUnit {
    private final String text;
    private float textSizeSp;
    /**
     * Boxed so that null can mean no colour was set; any int, 0 included, counts as a real colour.
     */
    private Integer textColor;
    private boolean showUnderline;
    private int pressBgColor;
    private OnClickableSpanListener clickListener;

    public SpecialTextUnit(String text) {
        // Null text is stored as an empty string.
        this.text = text == null ? "" : text;
    }

    public SpecialTextUnit setTextSize(float sp) {
        this.textSizeSp = sp;
        return this;
    }

    public SpecialTextUnit setGravity(SpecialGravityEnum gravity) {
        this.gravity = gravity;
        return this;
    }

    public SpecialTextUnit setSpecialTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SpecialTextUnit setOnClickListener(boolean showUnderline, int pressBgColor, OnClickableSpanListener listener) {
        this.showUnderline = showUnderline;
        this.pressBgColor = pressBgColor;
        this.clickListener = listener;
        return this;
    }

    @Override
    public void appendTo(Context context, final TextView textView, SpannableStringBuilder builder) {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // A size of 0 or below means unset and adds no span. The true flag makes the value dp, and
        // the cast truncates, so 14.8 is applied as 14 dp.
        if (textSizeSp > 0) {
            builder.setSpan(new AbsoluteSizeSpan((int) textSizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textColor != null) {
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (clickListener != null) {
            // Copied into a final local so the anonymous span can capture it. Without the
            // override, a clickable span would draw in the link colour; here the text keeps
            // textColor when one is set, and the underline follows showUnderline.
            final Integer color = textColor;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    clickListener.onClick(textView, text);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    if (color != null) {
                        ds.setColor(color);
                    }
                    ds.setUnderlineText(showUnderline);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Span taps reach onClick only while the TextView uses LinkMovementMethod; the
            // highlight colour is what a pressed span shows.
            if (textView != null) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(pressBgColor);
            }
        }
    }
}
