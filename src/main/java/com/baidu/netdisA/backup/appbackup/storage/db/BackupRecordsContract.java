/*
 * Builds the URI for the backup_records table, provider code 110, tagged with the bduss. Queries,
 * inserts, updates and deletes on it touch that table alone.
 */
package com.baidu.netdisA.backup.appbackup.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class BackupRecordsContract implements BaseColumns, AppBackupContract.AppInfoColumns {
    private static final Uri contentUri = AppBackupContract.CONTENT_URI
            .buildUpon().appendPath("backup_records").build();

    public static Uri buildUri(String bduss) {
        return contentUri.buildUpon().appendQueryParameter(AppBackupContract.PARAMETER_BDUSS, Uri.encode(bduss)).build();
    }
}
