package com.baidu.netdisA.cloudfile.storage.db;

import com.baidu.netdisA.kernel.AppInfo2;

public final class CloudFileAuthority
{
    /**
     * Equals the app's package name; every URI this package registers or builds uses it.
     */
    public static final String authority = AppInfo2.packageName;
}
