package com.baidu.cyberplayer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Checks of what the player needs from the host app before it runs.
 */
public class JobErrors {
    private static final String TAG = "CyberPlayerCore";

    /**
     * Logs an error when the app lacks the permission; returns whether it holds it.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            Log.e(TAG, "permission " + permission + " is not granted");
        }
        return granted;
    }
}
