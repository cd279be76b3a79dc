/*
 * Builds the URI of the app_restore_list view, code 107, tagged with the bduss. The provider
 * accepts it only for queries and notifies it after app-detail and download writes.
 */
package com.baidu.netdisA.backup.appbackup.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppRestoreListContract implements BaseColumns, AppBackupContract.AppRestoreListColumns {

    private static final Uri contentUri = AppBackupContract.CONTENT_URI
            .buildUpon().appendPath("app_restore_list").build();

    public static Uri buildUri(String bduss) {
        return contentUri.buildUpon()
                .appendQueryParameter(AppBackupContract.PARAMETER_BDUSS, Uri.encode(bduss)).build();
    }
}
