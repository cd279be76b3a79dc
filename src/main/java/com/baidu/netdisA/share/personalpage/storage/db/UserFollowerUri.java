package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * for follow
 */
public class UserFollowerUri implements BaseColumns, PersonalPageContract.UserColumns {
    public static final Uri contentUri = PersonalPageContract.contentUri.buildUpon()
            .appendPath("user_follower")
            .build();
    /**
     * Holds the column name follow_owner_uk, kept here rather than in PersonalPageContract's
     * column interfaces.
     */
    public static String followOwnerUkColumn = "follow_owner_uk";
    public static Uri buildItemUri(long id) {
        return contentUri.buildUpon()
                .appendPath(String.valueOf(id))
                .build();
    }

    public static Uri buildFollowerUri(String bduss, String uk) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss",
                        Uri.encode(bduss))
                .appendPath(uk)
                .build();
    }

    /**
     * Returns null for a null URI; otherwise it returns segment 1, the uk that buildFollowerUri
     * places after user_follower.
     */
    public static String getUserKey(Uri uri) {
        return uri == null ? null : uri.getPathSegments().get(1);
    }
}
