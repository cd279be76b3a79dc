/*
 * Builds recycle_bin_files URIs under cloudfiles carrying the encoded bduss. The notify variant is
 * identical except for an extra is_notify=false query parameter, so both address the same path.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class RecycleBinFiles implements BaseColumns, CloudFileContract.FilesColumns, CloudFileContract.RecycleBinFilesColumns {

    private static final Uri recycleBinFilesUri = CloudFileContract.baseUri.buildUpon().appendPath(
            "recycle_bin_files").build();

    public static Uri buildRecycleBinUri(String bduss) {

        return recycleBinFilesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();

    }

    public static Uri buildRecycleBinNotifyUri(String bduss) {

        return recycleBinFilesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_notify", "false").build();

    }

}
