/*
 * Builds history_resource URIs; withId appends a row id, and the provider's insert returns such a
 * URI for each new history row, using -1 when the insert fails.
 */
package com.baidu.netdisA.share.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class HistoryResource implements BaseColumns {

    private static final Uri contentUri = OfflineResourcesContract.CONTENT_URI.buildUpon()
                                                             .appendPath("history_resource")
                                                             .build();

    public static Uri withId(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }
}
