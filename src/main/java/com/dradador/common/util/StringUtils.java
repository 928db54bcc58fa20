/*
 * Helpers that accept null strings: emptiness checks, an ordering compare and an equality test.
 */
package com.dradador.common.util;

/**
 * Operations on {@link String}s
 */
public class StringUtils {

    public static String EMPTY_STRING = "";

    /**
     * Only null and zero length count as empty; a string of spaces such as " " is not empty.
     */
    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        } else if (str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Compares char by char; if one is a prefix of the other, the length difference decides.
     * A null or empty string sorts before a non-empty one.
     */
    public static int compare(String left, String right) {
        int result;
        if (left != null && right != null) {
            if (left.length() != 0 && right.length() != 0) {
                int leftLength = left.length();
                int rightLength = right.length();
                // The length difference is the answer only when the shorter string is a prefix of
                // the longer: "ab" against "abcd" gives 2 - 4 = -2.
                result = leftLength - rightLength;
                int length;
                if (leftLength > rightLength) {
                    length = rightLength;
                } else {
                    length = leftLength;
                }
                char[] leftChars = left.toCharArray();
                char[] rightChars = right.toCharArray();
                for (int i = 0; i < length; i++) {
                    // The first differing char decides by code-unit difference: "abc" against
                    // "abd" gives 'c' - 'd' = -1.
                    if (leftChars[i] - rightChars[i] != 0) {
                        return leftChars[i] - rightChars[i];
                    }
                }
                return result;
            }
            // Reached when both strings are non-null and at least one is empty: "" against "x"
            // gives 0 - 1 = -1, and two empty strings give 0.
            result = (left.length() == 0 ? 0 : 1) - (right.length() != 0 ? 1 : 0);
        } else {
            // Null ranks below everything else: null against "" gives -1, "" against null gives 1,
            // and two nulls give 0.
            result = (left == null ? 0 : 1) - (right != null ? 1 : 0);
        }
        return result;
    }

    /**
     *compare whether a str is equal another.
     */
    public static boolean equals(String str, String value) {
        boolean result = true;
        // The reference check also makes two nulls equal before the null test below.
        if (str == value) {
            return result;
        } else {
            if (str == null || value == null) {
                return false;
            }
            if (str.length() != value.length()) {
                return false;
            }
            if (str instanceof String && value instanceof String) {
                return str.equals(value);
            } else {
                for ( int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) != value.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
        }
    }
}
