/*
 * Builds the URI for deleted download tasks, the download-tasks root plus a "deleted" segment,
 * optionally with an encoded bduss query parameter.
 */
package com.baidu.netdisA.transfer.storage.db;

import android.net.Uri;

public class DeletedDownloadTasks {
    public static final Uri contentUri = TransferContract.DownloadTasks.contentUri.buildUpon().appendPath("deleted").build();

    public static Uri uriWithBduss(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
