package com.baidu.cyberplayer.utils;

import android.util.Log;

/**
 * Log output of the player, filtered by the level set through CyberPlayer.setLogLevel: 0 logs
 * nothing, 1 errors only, 2 warnings, 3 info, 4 and 5 everything.
 */
public class PlayerLog {
    private static int logLevel = 0;

    public static void setLogLevel(int level) {
        if (level >= 0 && level <= 5) {
            logLevel = level;
        }
    }

    public static void log(String tag, String msg) {
        if (logLevel >= 4) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel >= 3) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (logLevel >= 3) {
            Log.i(tag, msg, tr);
        }
    }

    public static void warn(String tag, String msg) {
        if (logLevel >= 2) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel >= 1) {
            Log.e(tag, msg);
        }
    }

    /**
     * Errors of the core that are always printed, whatever the level.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
