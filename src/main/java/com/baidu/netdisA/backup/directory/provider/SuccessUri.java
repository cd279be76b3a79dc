/*
 * Builds the success table URI carrying the account's bduss, encoded once here and again by
 * appendQueryParameter.
 */
package com.baidu.netdisA.backup.directory.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class SuccessUri implements BaseColumns {
    public static Uri uriForBduss(String bduss) {
        return DirectoryBackupContract.baseUri.buildUpon()
                .appendPath("success")
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
