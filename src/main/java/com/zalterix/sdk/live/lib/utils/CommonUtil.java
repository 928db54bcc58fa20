/*
 * Offers a generic validity check against the sentinel values in Constants, and a conversion from
 * dp to pixels.
 */
package com.zalterix.sdk.live.lib.utils;

import android.content.Context;

import java.util.AbstractMap;
import java.util.Collection;

public class CommonUtil {
    /**
     * Treats these as invalid: null; -1 for Long and Integer; a Float or Double within 0.00001 of
     * -1, so -1.000001 also fails; a String equal to NULL_STRING, ignoring case, with or without
     * trimming; and an empty Collection or AbstractMap. Every other object, including types not
     * listed here, counts as valid.
     */
    public static boolean isValid(Object param) {
        boolean result = true;
        if (param == null) {
            result = false;
        } else if (param instanceof Long) {
            if (((Long) param).longValue() == Constants.NULL_LONG) {
                result = false;
            }
        } else if (param instanceof Integer) {
            if (((Integer) param).intValue() == Constants.NULL_INT) {
                result = false;
            }
        } else if (param instanceof Float) {
            if (!(Math.abs(((Float) param).floatValue() - Constants.NULL_DOUBLE) > 0.00001)) {
                result = false;
            }
        } else if (param instanceof Double) {
            if (!(Math.abs(((Double) param).doubleValue() - Constants.NULL_DOUBLE) > 0.00001)) {
                result = false;
            }
        } else if (param instanceof String) {
            String tmpStr = (String) param;
            if (tmpStr.trim().equalsIgnoreCase(Constants.NULL_STRING)
                    || tmpStr.equalsIgnoreCase(Constants.NULL_STRING)) {
                result = false;
            }
        } else if (param instanceof Collection<?>) {
            if (((Collection<?>) param).isEmpty()) {
                result = false;
            }
        } else if (param instanceof AbstractMap<?, ?>) {
            if (((AbstractMap<?, ?>) param).isEmpty()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 1.35 gives 13.5 + 0.5 = 14.
        return (int) (dpValue * scale + 0.5f);
    }
}
