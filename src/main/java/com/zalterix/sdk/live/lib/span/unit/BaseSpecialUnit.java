package com.zalterix.sdk.live.lib.span.unit;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;

/**
 * 一段带样式的内容（文字或图片），由 SimplifySpanBuild 拼接
 */
public abstract class BaseSpecialUnit {
    protected SpecialGravityEnum gravity = SpecialGravityEnum.BOTTOM;

    /** Appends this unit with its spans to the builder. */
    public abstract void appendTo(Context context, TextView textView, SpannableStringBuilder builder);
}
