/*
 * Builds the databases URI carrying an encoded bduss; the provider answers an update on it by
 * closing its cached database.
 */
package com.baidu.netdisA.backup.directory.provider;

import android.net.Uri;

public class DatabasesUri {
    static Uri uriForBduss(String bduss) {
        return DirectoryBackupContract.baseUri.buildUpon()
                .appendPath("databases")
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
