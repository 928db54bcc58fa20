/*
 * Formats a byte count in the largest unit that is at least 1. For example, 1572864 bytes gives
 * "1.5MB". KB uses integer division, so 1536 bytes shows as "1KB". Locale.US keeps the decimal
 * point as a dot.
 */
package com.zalterix.sdk.course.download.utils;

import java.util.Locale;

/**
 * Sizes for people: bytes as GB, MB or KB.
 */
public class VolumeUtil {
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    public static String ByteConversionGBMBKB(long bytes) {
        if (bytes >= GB) {
            return String.format(Locale.US, "%.2fGB", bytes / (double) GB);
        } else if (bytes >= MB) {
            return String.format(Locale.US, "%.1fMB", bytes / (double) MB);
        } else if (bytes >= KB) {
            return String.format(Locale.US, "%dKB", bytes / KB);
        }
        return bytes + "B";
    }
}
