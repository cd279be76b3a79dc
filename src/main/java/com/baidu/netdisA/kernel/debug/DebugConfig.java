package com.baidu.netdisA.kernel.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.baidu.netdisA.BaseApplication;

/**
 * The debug switch of the app: on in a debuggable build, off in a release build.
 */
public class DebugConfig {

    private static final String TAG = "DebugConfig";

    private static Boolean sEnabled;

    public static synchronized boolean isEnabled() {
        if (sEnabled == null) {
            Context context = BaseApplication.getAppContext();
            if (context == null) {
                return false;
            }
            sEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return sEnabled;
    }

    /**
     * Forgets the switch, so the next isEnabled() reads the build again.
     */
    public static synchronized void release() {
        sEnabled = null;
    }

    /**
     * Logs the bytes as hex in a debug build.
     */
    public static void logBytes(byte[] bytes) {
        if (bytes == null || !isEnabled()) {
            return;
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        Log.d(TAG, hex.toString());
    }
}
