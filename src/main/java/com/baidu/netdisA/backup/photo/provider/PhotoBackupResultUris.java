package com.baidu.netdisA.backup.photo.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.backup.albumbackup.BackupTasks;

/**
 * Each URI carries the bduss as a query parameter. The provider rejects any bduss that is not the
 * logged-in account's.
 */
public class PhotoBackupResultUris implements BaseColumns, BackupTasks {

    /**
     * 获取备份成功的uri
     * @param bduss bduss
     * @return uri
     */
    public static Uri getSuccessUri(String bduss) {
        Uri successUri = PhotoAlbumBackupContract.CONTENT_URI.buildUpon()
                .appendPath("success")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
        return successUri;
    }

    /**
     * 获取备份失败的uri
     * @param bduss bduss
     * @return uri
     */
    public static Uri getFailedUri(String bduss) {
        Uri failedUri = PhotoAlbumBackupContract.CONTENT_URI.buildUpon()
                .appendPath("failed")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
        return failedUri;
    }

}
