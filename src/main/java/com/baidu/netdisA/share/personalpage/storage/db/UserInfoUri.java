package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class UserInfoUri implements BaseColumns, PersonalPageContract.UserColumns {
    public static final Uri contentUri = PersonalPageContract.contentUri.buildUpon()
            .appendPath("userinfo")
            .build();

    public static Uri buildItemUri(long id) {
        return contentUri.buildUpon()
                .appendPath(String.valueOf(id))
                .build();
    }

    /**
     * Leaves the path as just userinfo, so getUserKey cannot be used on this URI: it has no
     * segment 1, and get throws.
     */
    public static Uri buildUserInfoUri(String bduss) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss",
                        Uri.encode(bduss))
                .build();
    }

    public static Uri buildUserUri(String bduss, String uk) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath(uk)
                .build();
    }

    /**
     * Returns null for a null URI; otherwise it returns segment 1, the uk that buildUserUri
     * appends.
     */
    public static String getUserKey(Uri uri) {
        return uri == null ? null : uri.getPathSegments().get(1);
    }
}
