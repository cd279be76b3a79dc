/*
 * Builds the provider URI ending in "databases" with a bduss query parameter;
 * OfflineResourcesProvider answers an update on it by closing its database helper and touching no
 * table.
 */
package com.baidu.netdisA.share.storage.db;

import android.net.Uri;

class DatabasesUri {

    private static final Uri contentUri = OfflineResourcesContract.CONTENT_URI.buildUpon()
                                                                              .appendPath("databases")
                                                                              .build();

    static Uri withBduss(String bduss) {
        return contentUri.buildUpon()
                         .appendQueryParameter("bduss",
                                 Uri.encode(bduss))
                         .build();
    }
}
