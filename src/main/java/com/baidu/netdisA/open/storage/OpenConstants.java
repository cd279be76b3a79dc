/*
 * Holds the shared provider authority, built from the app package name plus .open, and the 1 and 0
 * values stored as SQLite booleans.
 */
package com.baidu.netdisA.open.storage;

import android.net.Uri;

import com.baidu.netdisA.kernel.AppBuildInfo;

public class OpenConstants {

    public static final String AUTHORITY = AppBuildInfo.packageName + ".open";
    public static Uri BASE_URI = Uri.parse("content://" + OpenConstants.AUTHORITY);
    public static int VALUE_TRUE = 1;
    public static int VALUE_FALSE = 0;
}
