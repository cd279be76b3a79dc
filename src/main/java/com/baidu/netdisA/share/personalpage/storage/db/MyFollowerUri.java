package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyFollowerUri implements BaseColumns, PersonalPageContract.UserColumns {
    public static final Uri contentUri = PersonalPageContract.contentUri.buildUpon()
            .appendPath("my_follower")
            .build();

    public static Uri buildItemUri(long id) {
        return contentUri.buildUpon()
                .appendPath(String.valueOf(id))
                .build();
    }

    /**
     * Returns segment 1 as a string, so buildItemUri(42) gives "42". The bare contentUri has only
     * one segment, so get throws on it.
     */
    public static String getUserKey(Uri uri) {
        return String.valueOf(uri.getPathSegments().get(1));
    }
}
