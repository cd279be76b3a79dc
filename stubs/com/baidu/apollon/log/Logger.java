// Stand-in for the wallet SDK's logger (com.baidu.apollon.log), which no registry serves: writes to logcat.
package com.baidu.apollon.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
