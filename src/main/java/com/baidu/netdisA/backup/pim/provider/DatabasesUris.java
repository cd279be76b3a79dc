/*
 * Builds the provider's databases URI tagged with a user's bduss; an update on it makes
 * PimProvider close its database.
 */
package com.baidu.netdisA.backup.pim.provider;

import android.net.Uri;

public class DatabasesUris {
    private static final Uri contentUri = PimProviderContract.contentUri.buildUpon().appendPath( "databases").build();

    static Uri buildUriForBduss(String bduss) {
        return contentUri.buildUpon().appendQueryParameter( "bduss", Uri.encode(bduss)).build();
    }
}
