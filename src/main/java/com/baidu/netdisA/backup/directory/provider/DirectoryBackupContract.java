package com.baidu.netdisA.backup.directory.provider;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppBuildInfo;

public class DirectoryBackupContract implements BaseContract {
    public static final String authority = AppBuildInfo.packageName + ".directorybackup";

    static final Uri baseUri = Uri.parse("content://" + authority);

    /**
     * Builders encode bduss before appendQueryParameter encodes it again; getQueryParameter
     * removes one layer and Uri.decode the other.
     */
    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }
}
