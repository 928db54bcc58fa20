/*
 * Vertical placement choices read by the special units; the base unit starts at BOTTOM.
 */
package com.zalterix.sdk.live.lib.span.other;

/**
 * 特殊单元相对文字的垂直位置
 */
public enum SpecialGravityEnum {
    TOP, CENTER, BOTTOM
}
