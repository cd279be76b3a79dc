/*
 * Builds the URIs for the app_detail_info table, either the whole table (provider code 100) or a
 * single package (code 101), each tagged with the bduss.
 */
package com.baidu.netdisA.backup.appbackup.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppBackupFilesContract implements BaseColumns, AppBackupContract.AppInfoColumns {

    private static final Uri contentUri = AppBackupContract.CONTENT_URI
            .buildUpon().appendPath("backup_app_files").build();

    public static Uri buildUri(String bduss) {
        return contentUri.buildUpon().appendQueryParameter(AppBackupContract.PARAMETER_BDUSS, Uri.encode(bduss)).build();
    }

    /**
     * The path becomes backup_app_files/package_name/<packageName>, and the provider reads the
     * package back as path segment 2. Uri.Builder still places the query after every path segment,
     * even though it is appended before the last one.
     */
    public static Uri buildPackageUri(String packageName, String bduss) {
        return contentUri.buildUpon().appendPath("package_name")
                .appendQueryParameter(AppBackupContract.PARAMETER_BDUSS, Uri.encode(bduss))
                .appendPath(packageName).build();
    }
}
