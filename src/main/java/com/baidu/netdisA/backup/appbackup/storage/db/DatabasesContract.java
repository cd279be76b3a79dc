/*
 * Builds the databases URI, code 1. An update on it makes the provider close its helper so that
 * the next call reopens it for the signed-in user.
 */
package com.baidu.netdisA.backup.appbackup.storage.db;

import android.net.Uri;

public class DatabasesContract {
    private static final Uri contentUri = AppBackupContract.CONTENT_URI
            .buildUpon().appendPath("databases").build();

    static Uri buildUri(String bduss) {
        return contentUri.buildUpon().appendQueryParameter(AppBackupContract.PARAMETER_BDUSS, Uri.encode(bduss)).build();
    }
}
