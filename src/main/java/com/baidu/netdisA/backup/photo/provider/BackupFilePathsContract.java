package com.baidu.netdisA.backup.photo.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 备份路径服务
 *
 */
public class BackupFilePathsContract implements BaseColumns {

    private static final Uri CONTENT_URI = PhotoAlbumBackupContract.CONTENT_URI.buildUpon()
            .appendPath("backup_file_paths").build();

    /**
     * 获取备份路径表list的uri
     * @param bduss bduss
     * @return uri
     */
    public static Uri getUriForUser(String bduss) {
        // The bduss is encoded once here and again by appendQueryParameter. getBduss() reverses
        // both steps.
        return CONTENT_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * 获取备份路径表中单条记录的uri
     * @param id id
     * @return uri
     */
    public static Uri getUriForId(long id) {
        return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
    }

    /**
     * 获取备份路径表中行id
     * @param uri uri
     * @return 表中行id
     */
    static long getRecordId(Uri uri) {
        // Segment 1 is the id in "backup_file_paths/<id>". For example, "…/backup_file_paths/7"
        // gives 7, and a rejected insert gives -1.
        return Long.parseLong(uri.getPathSegments().get(1));
    }
}
