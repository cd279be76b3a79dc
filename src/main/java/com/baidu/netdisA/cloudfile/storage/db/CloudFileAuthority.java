/*
 * Supplies the app package name as the content authority for these URIs.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import com.baidu.netdisA.kernel.AppBuildInfo;

public final class CloudFileAuthority
{
    public static final String authority = AppBuildInfo.packageName;
}
