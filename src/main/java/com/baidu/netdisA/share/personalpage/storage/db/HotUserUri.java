package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class HotUserUri implements BaseColumns, PersonalPageContract.UserColumns {
    public static final Uri contentUri = PersonalPageContract.contentUri.buildUpon().
            appendPath("hot_user").build();

    /**
     * Reads back the id that buildCategoryUri writes: hot_user/category/3 has segments [hot_user,
     * category, 3], so this returns 3. A non-numeric segment makes parseInt throw
     * NumberFormatException.
     */
    static int getCategoryId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(2));
    }

    static Uri buildItemUri(long id) {
        return contentUri.buildUpon().
                appendPath(String.valueOf(id))
                .build();
    }

    public static Uri buildCategoryUri(String bduss, int categoryId) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("category")
                .appendPath(String.valueOf(categoryId))
                .build();
    }
}
