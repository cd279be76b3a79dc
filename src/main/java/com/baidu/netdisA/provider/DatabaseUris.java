package com.baidu.netdisA.provider;

import android.net.Uri;

/**
 * The Database Uris can be used to manipulate the databases under the control
 * of the database content provider.
 */
public class DatabaseUris {
    private static final Uri DATABASES_URI = ProviderContract.CONTENT_URI.buildUpon().appendPath(
            "databases").build();

    /**
     *
     * @return The URI of the databases under control of the content provider,
     *         carrying the encoded bduss as a query parameter.
     */
    static Uri buildDatabaseUri(String bduss) {
        Uri.Builder builder = DATABASES_URI.buildUpon();
        builder.appendQueryParameter("bduss", Uri.encode(bduss));
        return builder.build();
    }
}
