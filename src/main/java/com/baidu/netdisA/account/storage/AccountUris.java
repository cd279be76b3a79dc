/*
 * Builds account provider URIs by appending either a fixed login segment or an account uid to the
 * contract's content URI, and reads the first path segment back from a URI.
 */
package com.baidu.netdisA.account.storage;

import android.net.Uri;
import android.provider.BaseColumns;

public class AccountUris implements BaseColumns {

    public static Uri getLoginUri() {
        return AccountContract.CONTENT_URI.buildUpon().appendPath("login")
                .build();
    }

    public static Uri getAccountUri(String accountUid) {
        return AccountContract.CONTENT_URI.buildUpon().appendPath(accountUid).build();
    }

    static String getAccountUid(Uri uri) {
        return uri.getPathSegments().get(0);
    }

}
