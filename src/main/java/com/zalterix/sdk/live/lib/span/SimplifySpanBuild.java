/*
 * Collects text into one SpannableStringBuilder. Plain strings are appended as they are, and null
 * ones are skipped. Each special unit appends itself with its own spans, using the context and
 * TextView given here. build returns the same builder rather than a copy, so later appends still
 * change it.
 */
package com.zalterix.sdk.live.lib.span;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.span.unit.BaseSpecialUnit;

/**
 * 拼接普通文字与特殊单元（文字/图片），生成给 TextView 显示的内容
 */
public class SimplifySpanBuild {
    private final Context context;
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimplifySpanBuild(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public SimplifySpanBuild appendNormalText(String text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SimplifySpanBuild appendSpecialUnit(BaseSpecialUnit unit) {
        unit.appendTo(context, textView, builder);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
