/*
 * Formats a byte count with binary units, with two decimals or as whole numbers.
 */
package com.baidu.netdisA.kernel.util;

public class FileSizeFormatter {
    public static String formatFileSize(long size) {
        String result = "";

        // The comparisons are strict, so exactly 1073741824 bytes prints as 1024.00MB.
        if (size > 1073741824) {
            result = String.format("%.2fGB", (float) size / (float) 1073741824);
        } else if (size > 1048576) {
            result = String.format("%.2fMB", (float) size / (float) 1048576);
        } else if (100 * size / 1024 > 0) {
            result = String.format("%.2fKB", (float) size / (float) 1024);
        } else {
            result = String.format("%dB", size);
        }
        return result;
    }

    public static String formatFileSizeRounded(long size) {
        String result = "";

        // Only 10 TB and above keeps one decimal. Below that, integer division truncates, so 1.9
        // GB prints as 1GB.
        if (size >= 1024L * 1024L * 1024L * 1024L * 10L) {
            result = String.format("%.1fTB", (double) size / (double) (1024L * 1024L * 1024L * 1024L));
        } else if (size > 1073741824) {
            result = String.format("%dGB", size / 1073741824);
        } else if (size > 1048576) {
            result = String.format("%dMB", size / 1048576);
        } else if (100 * size / 1024 > 0) {
            result = String.format("%dKB", size / 1024);
        } else {
            result = String.format("%dB", size);
        }

        return result;
    }
}
