/*
 * Builds the per-account databases uri; an update sent to it makes the provider close its open
 * database helper.
 */
package com.baidu.netdisA.backup.photo.provider;

import android.net.Uri;

/**
 * 每个用户数据库的uri
 *
 */

public class DatabasesUris {

    static Uri getDatabasesUri(String bduss){
        Uri uri = PhotoAlbumBackupContract.CONTENT_URI.buildUpon()
                .appendPath("databases")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
        return uri;
    }
}
