package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class HotUserCategoryUri implements BaseColumns {
    public static final Uri contentUri = HotUserUri.contentUri.buildUpon().
            appendPath("hot_user_category").build();

    static Uri buildItemUri(long id) {
        return contentUri.buildUpon().
                appendPath(String.valueOf(id))
                .build();
    }

    /**
     * Adds only a bduss query; the path stays hot_user/hot_user_category.
     */
    public static Uri buildCategoryUri(String bduss) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }
}
