package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * files list
 */
public class FileListUri implements BaseColumns, PersonalPageContract.FeedFileListColumns {
    public static final Uri contentUri = PersonalPageContract.contentUri
            .buildUpon().appendPath("filelist").build();

    static Uri buildFileUri(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    public static Uri buildDynamicUri(String bduss, String uk) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath(uk)
                .appendPath("dynamic")
                .build();
    }

    public static Uri buildItemUri(String bduss, String uk, int itemIndex) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath(uk)
                .appendPath(String.valueOf(itemIndex))
                .build();
    }

    /**
     * Segment 1 is uk for every builder here except buildFileUri, where segment 1 holds the row id
     * instead.
     */
    static String getUk(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    /**
     * Parses segment 2 as an int, so filelist/abc/5 gives 5. On a dynamic or sharelist URI,
     * segment 2 is a word and Integer.parseInt throws NumberFormatException.
     */
    static int getItemIndex(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(2));
    }

    public static Uri buildSharelistUri(String bduss, String uk) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss))
                .appendPath(uk)
                .appendPath("sharelist")
                .build();
    }
}
