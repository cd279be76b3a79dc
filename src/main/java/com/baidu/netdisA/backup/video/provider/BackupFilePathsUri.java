/*
 * Builds and parses content URIs for the backup_file_paths table, either addressing one row by id
 * or scoped to an account by an encoded bduss query parameter.
 */
package com.baidu.netdisA.backup.video.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class BackupFilePathsUri implements BaseColumns {

    private static final Uri CONTENT_URI =
            VideoAlbumBackupContract.CONTENT_URI.buildUpon().appendPath("backup_file_paths").build();

    /**
     * Reads the second path segment. For example, withId(7) yields a path of backup_file_paths/7,
     * so this returns 7; a non-numeric segment throws NumberFormatException.
     */
    public static long parseId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    public static Uri withId(long id) {
        return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
    }

    public static Uri forUser(String bduss) {
        return CONTENT_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

}
