/*
 * Defines the provider authority as the app package name plus ".local_file", and the content URI
 * base built on it.
 */
package com.baidu.netdisA.localfile.scanner.db;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppBuildInfo;

public class LocalFileAuthority implements BaseContract {
    public static final String authority = AppBuildInfo.packageName + ".local_file";
    static final Uri baseUri = Uri.parse("content://" + authority);
}
