package com.baidu.netdisA.advertise.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Root of the schedule tree; contents and actions URIs extend schedule/<advertiseId>.
 */
public class AdvertiseContract$Schedule implements BaseColumns {

    public static Uri contentUri = Uri.parse("content://" + AdvertiseContract.authority + "/schedule");

    /**
     * Segment 1 is the advertiseId in schedule/<advertiseId>; shorter URIs throw
     * IndexOutOfBoundsException.
     */
    public static String getAdvertiseId(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static Uri buildAdvertiseUri(String advertiseId) {
        return contentUri.buildUpon().appendPath(advertiseId).build();
    }
}
