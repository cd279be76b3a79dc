/*
 * Builds the URI for deleted upload tasks, the upload-tasks root plus a "deleted" segment,
 * optionally with an encoded bduss parameter.
 */
package com.baidu.netdisA.transfer.storage.db;

import android.net.Uri;

public class DeletedUploadTasks {
    public static final Uri contentUri = TransferContract.UploadTasks.contentUri.buildUpon().appendPath("deleted").build();

    public static Uri uriWithBduss(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
