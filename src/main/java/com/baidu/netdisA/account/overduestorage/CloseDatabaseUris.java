/*
 * Builds the provider URI that asks NoticeProvider to close its database, tagged with the given
 * account's bduss as a query parameter.
 */
package com.baidu.netdisA.account.overduestorage;

import android.net.Uri;

public class CloseDatabaseUris {

    private static final Uri CLOSE_DATABASE_URI = NoticeContract.CONTENT_URI.buildUpon()
            .appendPath("close_database").build();

    static Uri buildUri(String bduss){
        return CLOSE_DATABASE_URI.buildUpon()
                .appendQueryParameter(NoticeContract.QUERY_PARAMETER_CURRENT_ACCOUNT, Uri.encode(bduss))
                .build();
    }
}
