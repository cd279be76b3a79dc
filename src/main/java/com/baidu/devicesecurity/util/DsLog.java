/*
 * Gates every log call on one process-wide switch. enableLog and disableLog flip it, and each
 * debug, info, warn and error call checks it before passing the message to android.util.Log.
 */
package com.baidu.devicesecurity.util;

import android.util.Log;

/**
 * Log output of the device security module. Nothing is written until the application turns the
 * output on (debug builds); release builds turn it off.
 */
public final class DsLog {
    /**
     * Volatile, so a switch made on one thread is seen by logging calls on any other thread
     * without locking.
     */
    private static volatile boolean enabled = false;

    private DsLog() {
    }

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" before it reaches the
            // platform log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg), tr);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
