/*
 * Sentinel values that mark a field as not set; CommonUtil.isValid compares against several of
 * them.
 */
package com.zalterix.sdk.live.lib.utils;

public class Constants {
    public static final int NULL_INT = -1;
    public static final long NULL_LONG = -1L;
    public static final String NULL_STRING = "";
    public static final float NULL_FLOAT = -1.f;
    public static final double NULL_DOUBLE = -1.;

}
