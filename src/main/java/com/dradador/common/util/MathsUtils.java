/*
 * Formats numbers for display by parsing their text as a BigDecimal and dropping trailing zeros;
 * blank or null text gives "0".
 */
package com.dradador.common.util;

import java.math.BigDecimal;

/**
 * 数字显示：去掉小数末尾的 0 和小数点（12.50 → 12.5，100.0 → 100）
 */
public class MathsUtils {

    public static String subZeroAndDot(float number) {
        return subZeroAndDot(String.valueOf(number));
    }

    public static String subZeroAndDot(double number) {
        return subZeroAndDot(String.valueOf(number));
    }

    public static String subZeroAndDot(String number) {
        if (number == null || number.trim().isEmpty()) {
            return "0";
        }
        try {
            // stripTrailingZeros alone would turn 100.0 into 1E+2, and toPlainString gives back
            // 100. Zero is special-cased to "0" because its stripped form may keep a scale, as in
            // 0.0.
            BigDecimal value = new BigDecimal(number.trim()).stripTrailingZeros();
            return value.signum() == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number, e.g. "NaN" from a float, is returned as given.
            return number;
        }
    }
}
