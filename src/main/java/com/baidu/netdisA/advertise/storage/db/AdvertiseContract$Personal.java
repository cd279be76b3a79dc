package com.baidu.netdisA.advertise.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Per-account records of advertises the user closed; AdvertiseDao.isClosed reads them.
 */
public class AdvertiseContract$Personal implements BaseColumns {
    public static Uri contentUri = Uri.parse("content://" + AdvertiseContract.authority + "/personal");

    /**
     * Returns a URI equal to contentUri; inserts into personal report this as their result URI.
     */
    public static Uri getPersonalUri() {
        return contentUri.buildUpon().build();
    }
}
