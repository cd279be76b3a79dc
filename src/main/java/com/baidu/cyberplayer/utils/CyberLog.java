package com.baidu.cyberplayer.utils;

import android.util.Log;

/**
 * Keeps the access key and the SDK and core versions the player runs with, and prints them with
 * each debug line.
 */
public class CyberLog {
    private static final String TAG = "CyberLog";
    private static String accessKey = "";
    private static String coreVersion = "";
    private static String sdkVersion = "";

    public static void setAccessKey(String key) {
        accessKey = key == null ? "" : key;
    }

    public static void setCoreVersion(String version) {
        coreVersion = version == null ? "" : version;
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version == null ? "" : version;
    }

    public static void debug(String msg) {
        Log.d(TAG, msg + " ak=" + accessKey + " sdk=" + sdkVersion + " core=" + coreVersion);
    }
}
