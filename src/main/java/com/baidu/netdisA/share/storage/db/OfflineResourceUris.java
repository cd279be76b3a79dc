/*
 * Builds and parses offline_resource URIs: withBduss gives the table URI whose bduss the provider
 * checks against the signed-in account, and withId gives the per-row URI its insert returns.
 */
package com.baidu.netdisA.share.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class OfflineResourceUris implements BaseColumns {

    private static final Uri contentUri = OfflineResourcesContract.CONTENT_URI.buildUpon()
                                                             .appendPath("offline_resource")
                                                             .build();
    /**
     * Reads the second path segment, so withId(7) gives back 7; null gives -1, and a URI without a
     * numeric second segment throws.
     */
    static long getId(Uri uri) {
        return uri == null ? -1 : Long.parseLong(uri.getPathSegments().get(1));
    }

    public static Uri withId(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    public static Uri withBduss(String bduss) {
        return contentUri.buildUpon()
                         .appendQueryParameter("bduss",
                                 Uri.encode(bduss))
                         .build();
    }
}
