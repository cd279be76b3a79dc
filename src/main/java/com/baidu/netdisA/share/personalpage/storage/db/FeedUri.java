package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * feed and my dynamic
 */
public class FeedUri implements BaseColumns, PersonalPageContract.FeedColumns {
    public static final Uri contentUri = PersonalPageContract.contentUri.buildUpon()
            .appendPath("feed").build();

    static Uri buildItemUri(long id) {
        return contentUri.buildUpon().
                appendPath(String.valueOf(id))
                .build();
    }

    /**
     * for dynamic
     */
    public static Uri buildDynamicUri(String bduss) {
        // Uri.encode runs first and appendQueryParameter encodes again, so bduss is stored
        // double-encoded and getBduss removes both layers. The builder keeps the query apart from
        // the path, so adding the query before the paths still yields feed/dynamic?bduss=...
        return contentUri.buildUpon().
                appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("dynamic")
                .build();
    }

    /**
     * for sharelist
     */
    public static Uri buildSharelistUri(String bduss, String uk) {
        // Gives feed/sharelist/{uk}. appendPath encodes uk as a single segment, so getUserKey
        // reads it back decoded at index 2.
        return contentUri.buildUpon().
                appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("sharelist")
                .appendPath(uk)
                .build();
    }

    /**
     * Returns path segment 2, which is uk for sharelist URIs: feed/sharelist/abc/filelist has
     * segments [feed, sharelist, abc, filelist], so this returns "abc". On feed/dynamic/... it
     * returns whatever follows dynamic. With fewer than three segments, List.get throws
     * IndexOutOfBoundsException.
     */
    public static String getUserKey(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    /**
     * for feed_info of dynamic
     */
    public static Uri buildFeedInfoUri(String bduss) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("dynamic")
                .appendPath("feedinfo")
                .build();
    }

    /**
     * for feed_info of sharelist
     */
    public static Uri buildSharelistFeedInfoUri(String bduss, String uk) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("sharelist")
                .appendPath(uk)
                .appendPath("feedinfo")
                .build();
    }

    /**
     * Uses the same index as getUserKey but applies to feedid URIs: feed/feedid/77/dynamic has
     * segments [feed, feedid, 77, dynamic], so this returns "77".
     */
    public static String getFeedKey(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    public static Uri buildDynamicAlbumOperationUri(String bduss) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("dynamic")
                .appendPath("album_operation")
                .build();
    }

    /**
     * Has the same tail as the dynamic variant but with uk at index 2, e.g.
     * feed/sharelist/abc/album_operation.
     */
    public static Uri buildSharelistAlbumOperationUri(String bduss, String uk) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("sharelist")
                .appendPath(uk)
                .appendPath("album_operation")
                .build();
    }

    public static Uri buildDynamicFileListUri(String bduss) {
        return contentUri.buildUpon().
                appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("dynamic")
                .appendPath("filelist")
                .build();
    }

    public static Uri buildSharelistFileListUri(String bduss, String uk) {
        return contentUri.buildUpon().
                appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("sharelist")
                .appendPath(uk)
                .appendPath("filelist")
                .build();
    }

    public static Uri buildMyFollowerUri(String bduss) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("dynamic")
                .appendPath("my_follower")
                .build();
    }

    public static Uri buildSharelistUserInfoUri(String bduss, String uk) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("sharelist")
                .appendPath(uk)
                .appendPath("userinfo")
                .build();
    }

    /**
     * Puts feedId before the dynamic or sharelist suffix so that index 2 holds it, matching what
     * getFeedKey reads.
     */
    public static Uri buildFeedIdDynamicUri(String bduss, String feedId) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("feedid")
                .appendPath(feedId)
                .appendPath("dynamic")
                .build();
    }

    public static Uri buildFeedIdSharelistUri(String bduss, String feedId) {
        return contentUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("feedid")
                .appendPath(feedId)
                .appendPath("sharelist")
                .build();
    }
}
