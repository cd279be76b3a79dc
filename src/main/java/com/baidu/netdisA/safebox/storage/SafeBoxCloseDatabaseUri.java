/*
 * Builds the close_database uri carrying the encoded bduss. An update on that uri makes the
 * provider close its database helper.
 */
package com.baidu.netdisA.safebox.storage;

import android.net.Uri;

public class SafeBoxCloseDatabaseUri {

    private static final Uri CLOSE_DATABASE_URI = SafeBoxContract.CONTENT_URI.buildUpon().appendPath("close_database").build();

    static Uri buildCloseDatabaseUri(String bduss) {
        return CLOSE_DATABASE_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
