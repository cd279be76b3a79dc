package com.baidu.netdisA.open.storage;

import android.net.Uri;
import android.provider.BaseColumns;

public class TaskContract implements BaseColumns {

    public static Uri DOWNLOADS_URI = Uri.parse("content://" + OpenConstants.AUTHORITY
        + "/downloads");

    public static Uri PREVIEWS_URI = Uri.parse("content://" + OpenConstants.AUTHORITY
        + "/previews");

    public static Uri UPLOADS_URI = Uri.parse("content://" + OpenConstants.AUTHORITY
        + "/uploads");

    public static Uri buildTaskUri(Uri baseUri, String appId, String sessionId) {
        return baseUri.buildUpon().appendPath(appId).appendPath(sessionId).build();
    }

    /**
     * For that example the segments are [downloads, a1, s9]; a bare table URI has one segment, so
     * this throws IndexOutOfBoundsException.
     */
    public static String getAppId(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static String getSessionId(Uri uri) {
        return uri.getPathSegments().get(2);
    }
}
