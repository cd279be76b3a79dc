package com.baidu.netdisA.log.storage.db;

import android.content.ContentResolver;
import android.net.Uri;

import com.baidu.netdisA.kernel.AppBuildInfo;

public class LogContract {
    public static String authority = AppBuildInfo.packageName + ".log";
    public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority);

    /**
     * Marker interface with no members. DownloadLogTable implements it.
     */
    public interface TransferColumns {
    }

}
