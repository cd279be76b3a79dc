package com.baidu.netdisA.advertise.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content rows are addressed under a schedule entry, as schedule/<advertiseId>/contents.
 */
public class AdvertiseContract$Contents implements BaseColumns {

    /**
     * Points at "/schedule" on purpose; the contents path hangs off one advertise in that tree.
     */
    public static Uri contentUri = Uri.parse("content://" + AdvertiseContract.authority + "/schedule");

    /**
     * Segment 1 is the advertiseId in schedule/<advertiseId>/contents; shorter URIs throw
     * IndexOutOfBoundsException.
     */
    public static String getAdvertiseId(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static Uri buildContentsUri(String advertiseId) {
        return contentUri.buildUpon().appendPath(advertiseId).appendPath("contents").build();
    }
}
