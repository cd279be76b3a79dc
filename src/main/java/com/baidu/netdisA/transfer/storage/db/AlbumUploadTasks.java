/*
 * Builds content URIs for album upload tasks: the upload-tasks root plus an "album" segment,
 * optionally tagged with an encoded bduss query parameter.
 */
package com.baidu.netdisA.transfer.storage.db;

import android.net.Uri;

public class AlbumUploadTasks
extends TransferContract.UploadTasks {
    public static final Uri albumUri = TransferContract.UploadTasks.contentUri.buildUpon().appendPath("album").build();

    public static Uri uriWithBduss(String bduss) {
        return albumUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
