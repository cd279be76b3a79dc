package com.baidu.netdisA.advertise.storage.db;

import android.net.Uri;

import com.baidu.netdisA.kernel.AppInfo2;

/**
 * Holds the provider authority and root URI; the per-table contracts build their URIs from this
 * authority.
 */
public class AdvertiseContract {
    /**
     * Built from the package name, so each app package that ships this provider gets its own
     * authority.
     */
    public static final String authority = AppInfo2.packageName + ".advertise";
    public static final Uri contentUri = Uri.parse("content://" + authority);
}
