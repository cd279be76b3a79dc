/*
 * Builds account-scoped content URIs for the success and failed tables. Each URI carries the table
 * name as its only path segment and the encoded bduss as a query parameter, which the provider
 * compares with the logged-in account.
 */
package com.baidu.netdisA.backup.video.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.backup.albumbackup.BackupTasks;

public class BackupResultUris implements BaseColumns, BackupTasks {

    public static Uri forSuccess(String bduss) {
        return VideoAlbumBackupContract.CONTENT_URI.buildUpon()
                .appendPath("success")
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static Uri forFailed(String bduss) {
        return VideoAlbumBackupContract.CONTENT_URI.buildUpon()
                .appendPath("failed")
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
