/*
 * Builds a databases URI under the base content URI, with bduss encoded as a query parameter so
 * that CloudImageContract.getBduss can decode it back.
 */
package com.baidu.netdisA.cloudimage.storage.db;

import android.net.Uri;

import com.baidu.netdisA.cloudfile.storage.db.BaseCloudImageContract;

public class CloudImageDatabaseUri {
    private static final Uri DATABASES_URI = BaseCloudImageContract.contentUri.buildUpon()
            .appendPath("databases").build();

    static Uri buildDatabasesUri(String bduss) {
        return DATABASES_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }
}
