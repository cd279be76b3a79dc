/*
 * Builds the provider's list and category URIs and reads the category back out of a URI.
 */
package com.baidu.netdisA.localfile.scanner.db;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class LocalFileContract implements BaseColumns {
    public static final Uri contentUri =
            LocalFileAuthority.baseUri.buildUpon().appendPath("localfilelist").build();

    public static int getCategoryId(Uri uri) {
        List<String> paths = uri.getPathSegments();
        // Index 2 of a URI like .../localfilelist/category/7 is "7", giving 7; shorter paths throw
        // IndexOutOfBoundsException and non-numeric ones NumberFormatException.
        String category = paths.get(2);
        return Integer.parseInt(category);
    }

    public static Uri buildCategoryUri(int category) {
        return contentUri.buildUpon().appendPath("category").appendPath(String.valueOf(category))
                .build();
    }

    public static Uri buildItemUri(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }
}
