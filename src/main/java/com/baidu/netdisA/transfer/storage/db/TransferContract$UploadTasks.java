package com.baidu.netdisA.transfer.storage.db;

import android.net.Uri;

/**
 * URIs for upload tasks under .../transfer/uploadtasks. AlbumUploadTasks extends this class and
 * reuses contentUri.
 */
public class TransferContract$UploadTasks
extends TransferUris {
    public static final Uri contentUri;
    public static final Uri failedUri;
    public static final Uri finishedUri;
    public static final Uri processingUri;
    public static final Uri schedulerUri;

    static {
        // Must be assigned before the four URIs below, which derive from it.
        contentUri = TransferContract.contentUri.buildUpon().appendPath("uploadtasks").build();
        processingUri = TransferContract$UploadTasks.contentUri.buildUpon().appendPath("processing").build();
        finishedUri = TransferContract$UploadTasks.contentUri.buildUpon().appendPath("finished").build();
        failedUri = TransferContract$UploadTasks.contentUri.buildUpon().appendPath("failed").build();
        schedulerUri = TransferContract$UploadTasks.contentUri.buildUpon().appendPath("scheduler").build();
    }

    /**
     * Writes "1" or "0" to match TransferUris.isDeleteFile, which accepts only "1".
     */
    public static Uri uriWithDeleteFile(String bduss, boolean deleteFile) {
        return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_delete_file", deleteFile ? "1" : "0").build();
    }

    public static Uri allUriWithBduss(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * is_notify carries "true" or "false", not 1/0.
     */
    public static Uri processingUriWithNotify(String bduss, boolean notify) {
        return processingUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_notify", String.valueOf(notify)).build();
    }

    /**
     * Same as processingUriWithNotify(bduss, true).
     */
    public static Uri processingNotifyUri(String bduss) {
        return TransferContract$UploadTasks.processingUriWithNotify(bduss, true);
    }

    public static Uri finishedUriWithNotify(String bduss, boolean notify) {
        return finishedUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_notify", String.valueOf(notify)).build();
    }

    public static Uri schedulerUriWithBduss(String bduss) {
        return schedulerUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static Uri failedUriWithBduss(String bduss) {
        return failedUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
