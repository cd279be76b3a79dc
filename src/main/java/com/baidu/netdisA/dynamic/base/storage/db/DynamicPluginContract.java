package com.baidu.netdisA.dynamic.base.storage.db;

import android.net.Uri;

import com.baidu.netdisA.kernel.AppInfo2;

/**
 * Dynamic Plugin Contract.
 */
public class DynamicPluginContract {

    /** Database Authority. */
    public static final String authority = AppInfo2.packageName + ".dynamic";

    /** Uri of database. */
    public static Uri contentUri = Uri.parse("content://" + authority);

}
