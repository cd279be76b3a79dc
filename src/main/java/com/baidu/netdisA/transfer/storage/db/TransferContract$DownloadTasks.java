package com.baidu.netdisA.transfer.storage.db;

import android.net.Uri;

/**
 * URIs for download tasks. The processing, finished, failed and scheduler paths all sit under
 * .../transfer/downloadtasks.
 */
public class TransferContract$DownloadTasks
extends TransferUris {
    public static final Uri contentUri;
    public static final Uri failedUri;
    public static final Uri finishedUri;
    public static final Uri processingUri;
    public static final Uri schedulerUri;

    static {
        // contentUri must be assigned first, because the four URIs below are built from it.
        contentUri = TransferContract.contentUri.buildUpon().appendPath("downloadtasks").build();
        processingUri = TransferContract$DownloadTasks.contentUri.buildUpon().appendPath("processing").build();
        finishedUri = TransferContract$DownloadTasks.contentUri.buildUpon().appendPath("finished").build();
        failedUri = TransferContract$DownloadTasks.contentUri.buildUpon().appendPath("failed").build();
        schedulerUri = TransferContract$DownloadTasks.contentUri.buildUpon().appendPath("scheduler").build();
    }

    /**
     * Writes "1" or "0" because TransferUris.isDeleteFile treats only an exact "1" as true.
     */
    public static Uri uriWithDeleteFile(String bduss, boolean deleteFile) {
        return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_delete_file", deleteFile ? "1" : "0").build();
    }

    /**
     * is_notify is written as "true" or "false" by String.valueOf, unlike the 1/0 of
     * is_delete_file.
     */
    public static Uri processingUriWithNotify(String bduss, boolean notify) {
        return processingUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_notify", String.valueOf(notify)).build();
    }

    /**
     * Parameter order differs from processingUriWithNotify. Lookups by name, such as
     * getQueryParameter, are unaffected.
     */
    public static Uri finishedUriWithNotify(String bduss, boolean notify) {
        return finishedUri.buildUpon().appendQueryParameter("is_notify", String.valueOf(notify)).appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static Uri allUriWithBduss(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * Same as processingUriWithNotify(bduss, true).
     */
    public static Uri processingNotifyUri(String bduss) {
        return TransferContract$DownloadTasks.processingUriWithNotify(bduss, true);
    }

    public static Uri schedulerUriWithBduss(String bduss) {
        return schedulerUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static Uri failedUriWithBduss(String bduss) {
        return failedUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
