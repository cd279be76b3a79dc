package com.baidu.netdisA.backup.appbackup.storage.db;

import android.net.Uri;

import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

/**
 * URIs for app download tasks, all under downloads/ on the app-backup authority.
 */
public class AppBackupContract$AppDownloadTasks extends TransferContract.DownloadTasks {
    private static final Uri downloadsUri = AppBackupContract.CONTENT_URI.buildUpon().appendPath("downloads").build();
    private static final Uri schedulerUri = downloadsUri.buildUpon().appendPath("scheduler").build();
    private static final Uri processingUri = downloadsUri.buildUpon().appendPath("processing").build();
    private static final Uri syncUri = downloadsUri.buildUpon().appendPath("sync").build();

    public AppBackupContract$AppDownloadTasks() {
    }

    public static Uri buildClearUri() {
        // Carries no bduss, and the provider's clear path does not read one.
        return downloadsUri.buildUpon().appendPath("clear").build();
    }

    public static Uri buildDownloadsUri(String bduss) {
        // The bduss is encoded here and again by appendQueryParameter. AppBackupContract.getBduss
        // undoes both.
        return downloadsUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static Uri buildSchedulerUri(String bduss) {
        return schedulerUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static Uri buildProcessingUri(String bduss) {
        return processingUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static Uri buildSyncUri(String bduss) {
        // The provider uses this path to update or delete tasks whose package has no
        // app_detail_info row.
        return syncUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
