package com.baidu.netdisA.kernel.util;

public class FileSizeFormatter {
    public static String formatFileSize(long s) {
        String result = "";

        // Units are powers of 1024 and the thresholds are strict, so exactly 1048576 prints
        // "1024.00KB".
        if (s > 1073741824) {
            result = String.format("%.2fGB", (float) s / (float) 1073741824);
        } else if (s > 1048576) {
            result = String.format("%.2fMB", (float) s / (float) 1048576);
        } else if (100 * s / 1024 > 0) {
            result = String.format("%.2fKB", (float) s / (float) 1024);
        } else {
            result = String.format("%dB", s);
        }
        return result;
    }

    public static String formatFileSizeRounded(long s) {
        String result = "";

        // From 10 TB up one decimal is shown; below that whole units are truncated, so 1.9 GB
        // prints "1GB".
        if (s >= 1024L * 1024L * 1024L * 1024L * 10L) {
            result = String.format("%.1fTB", (double) s / (double) (1024L * 1024L * 1024L * 1024L));
        } else if (s > 1073741824) {
            result = String.format("%dGB", s / 1073741824);
        } else if (s > 1048576) {
            result = String.format("%dMB", s / 1048576);
        } else if (100 * s / 1024 > 0) {
            result = String.format("%dKB", s / 1024);
        } else {
            result = String.format("%dB", s);
        }

        return result;
    }
}
