/*
 * Defines the provider authority, the package name plus ".pim", and its root URI, and reads a
 * URI's bduss parameter.
 */
package com.baidu.netdisA.backup.pim.provider;

import android.net.Uri;

import com.baidu.netdisA.kernel.AppBuildInfo;

public class PimProviderContract {
    public static final String authority = AppBuildInfo.packageName + ".pim";
    public static final Uri contentUri = Uri.parse("content://" + authority);

    /**
     * getQueryParameter decodes once, and Uri.decode decodes again.
     */
    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }
}
