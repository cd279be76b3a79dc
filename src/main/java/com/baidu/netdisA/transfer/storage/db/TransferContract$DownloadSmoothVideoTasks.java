package com.baidu.netdisA.transfer.storage.db;

import android.net.Uri;

public class TransferContract$DownloadSmoothVideoTasks
implements TransferContract$DownloadSmoothVideoTasksColumns {
    /**
     * Nested under the download tasks path, giving .../transfer/downloadtasks/smoothvideo for
     * every bduss-specific variant.
     */
    public static final Uri contentUri = TransferContract$DownloadTasks.contentUri.buildUpon().appendPath("smoothvideo").build();

    public static Uri uriWithBduss(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
