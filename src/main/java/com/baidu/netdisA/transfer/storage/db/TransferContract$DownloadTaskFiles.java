package com.baidu.netdisA.transfer.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class TransferContract$DownloadTaskFiles
implements BaseColumns,
TransferContract$DownloadTaskFilesColumns {
    /**
     * Resolves to .../downloadtasks/finished/files. It is private, so callers reach it only
     * through uriWithBduss with an account.
     */
    private static final Uri filesUri = TransferContract$DownloadTasks.contentUri.buildUpon().appendPath("finished").appendPath("files").build();

    public static Uri uriWithBduss(String bduss) {
        return filesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
