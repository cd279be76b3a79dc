/*
 * Builds the search URI cloudfiles/search with the caller's bduss, pre-encoded by Uri.encode,
 * added as a query parameter.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class SearchFiles implements BaseColumns, CloudFileContract.FilesColumns {

    private static final Uri searchUri = CloudFileContract.baseUri.buildUpon().appendPath("search").build();

    public static Uri buildSearchUri(String bduss) {

        return searchUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
