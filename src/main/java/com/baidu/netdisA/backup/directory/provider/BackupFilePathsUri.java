/*
 * Builds content URIs for the backup_file_paths table of the directory backup provider, either
 * with a row id path segment or with an encoded bduss query parameter.
 */
package com.baidu.netdisA.backup.directory.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class BackupFilePathsUri implements BaseColumns {
    private static final Uri contentUri = DirectoryBackupContract.baseUri.buildUpon()
            .appendPath("backup_file_paths").build();

    public static Uri uriWithId(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    public static Uri uriForBduss(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
