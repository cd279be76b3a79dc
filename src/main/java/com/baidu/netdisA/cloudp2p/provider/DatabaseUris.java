package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;

public class DatabaseUris {

    // the base uri of the databases
    private final static Uri databasesBaseUri = CloudP2PContract.contentUri
            .buildUpon().appendPath("databases").build();

    /**
     * Creates the database uri with the bduss of user.
     *
     * @param bduss The user's bduss.
     *
     * @return The databases uri
     */
    static Uri buildDatabasesUri(String bduss) {
        // Encodes bduss the same way as the other builders, so getBduss reads it back.
        return databasesBaseUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
