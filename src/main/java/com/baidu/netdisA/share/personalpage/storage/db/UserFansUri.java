package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class UserFansUri implements BaseColumns, PersonalPageContract.UserColumns {
    public static final Uri contentUri = PersonalPageContract.contentUri.buildUpon()
            .appendPath("user_fans")
            .build();

    public static Uri buildItemUri(long id) {
        return contentUri.buildUpon()
                .appendPath(String.valueOf(id))
                .build();
    }

    public static Uri buildFansUri(String bduss, String uk) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss",
                        Uri.encode(bduss))
                .appendPath(uk)
                .build();
    }

    /**
     * Returns null for a null URI instead of throwing; otherwise it returns segment 1, which is uk
     * for buildFansUri, so user_fans/abc gives "abc".
     */
    public static String getUserKey(Uri uri) {
        return uri == null ? null : uri.getPathSegments().get(1);
    }
}
