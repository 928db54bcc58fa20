/*
 * Draws chat emoji at a chosen size. The EMOJI array is the board's list, and parse finds each
 * entry in a text and puts a fixed pixel-size span over every occurrence.
 */
package com.zalterix.sdk.live.chat.controller;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * 表情：聊天里的表情就是表情字符，显示时按给定的大小放大
 */
public class EmojiManager {
    /** The emoji the board offers, in board order. */
    public static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0D",
            "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83C\uDF39", "\u2764\uFE0F", "\uD83C\uDF89"
    };

    /**
     * Returns the text with every board emoji drawn at textSize pixels.
     */
    public static CharSequence parse(String text, float textSize) {
        // A null text gives an empty string instead of a span builder.
        if (text == null) {
            return "";
        }
        // The builder begins as a copy of text, so indexes found in text are also valid span
        // positions in the builder.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (String emoji : EMOJI) {
            int from = 0;
            int index;
            while ((index = text.indexOf(emoji, from)) >= 0) {
                // The size is truncated to whole pixels, so 42.7 becomes 42.
                builder.setSpan(new AbsoluteSizeSpan((int) textSize), index, index + emoji.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes after the match, so occurrences never overlap and the loop
                // always moves forward.
                from = index + emoji.length();
            }
        }
        return builder;
    }
}
