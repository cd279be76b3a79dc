package com.baidu.netdisA.safebox.storage;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppInfo2;

public class SafeBoxContract implements BaseContract {

    /**
     * Every safe box uri and the UriMatcher in the provider use this authority.
     */
    public static final String AUTHORITY = AppInfo2.packageName + ".safebox";

    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY).buildUpon().build();

    /**
     * Get bduss of this uri.
     *
     * @param uri to get bduss.
     * @return bduss of the given uri.
     */
    public static String getBduss(final Uri uri) {
        // Null when the uri has no bduss parameter, and isCurrentUser then rejects the uri.
        return uri.getQueryParameter("bduss");
    }
}
