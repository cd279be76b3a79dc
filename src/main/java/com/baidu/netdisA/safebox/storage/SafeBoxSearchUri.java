/*
 * Builds the search uri carrying the encoded bduss; the provider matches it as code 300 and reads
 * or writes safe_box_search.
 */
package com.baidu.netdisA.safebox.storage;

import android.net.Uri;

import com.baidu.netdisA.cloudfile.storage.db.SearchFiles;

public class SafeBoxSearchUri extends SearchFiles{

    private static final Uri SEARCH_URI = SafeBoxContract.CONTENT_URI.buildUpon().appendPath("search").build();

    public static Uri buildSearchUri2(String bduss){

        return SEARCH_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
