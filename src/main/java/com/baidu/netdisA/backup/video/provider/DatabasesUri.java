/*
 * Builds the account-scoped databases URI; an update sent to it makes the provider close its open
 * database.
 */
package com.baidu.netdisA.backup.video.provider;

import android.net.Uri;

public class DatabasesUri {

    static Uri forUser(String bduss) {
        return VideoAlbumBackupContract.CONTENT_URI.buildUpon()
                .appendPath("databases")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

}
