package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;

public class DatabasesUri {
    private static final Uri databasesUri = PersonalPageContract.contentUri
            .buildUpon().appendPath("databases").build();

    /**
     * bduss is encoded twice here, and PersonalPageContract.getBduss decodes both layers.
     */
    static Uri buildDatabasesUri(String bduss) {
        return databasesUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).build();
    }
}
