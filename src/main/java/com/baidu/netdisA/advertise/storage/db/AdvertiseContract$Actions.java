package com.baidu.netdisA.advertise.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Action rows are addressed under a schedule entry, as schedule/<advertiseId>/actions.
 */
public class AdvertiseContract$Actions implements BaseColumns {

    /**
     * Points at "/schedule" on purpose; the actions path hangs off one advertise in that tree.
     */
    public static Uri contentUri = Uri.parse("content://" + AdvertiseContract.authority + "/schedule");

    /**
     * Segment 1 is the advertiseId in schedule/<advertiseId>/actions; a URI with fewer segments
     * throws IndexOutOfBoundsException.
     */
    public static String getAdvertiseId(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static Uri buildActionsUri(String advertiseId) {
        return contentUri.buildUpon().appendPath(advertiseId).appendPath("actions").build();
    }
}
