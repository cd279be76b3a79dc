package com.baidu.netdisA.open.storage;

import android.net.Uri;
import android.provider.BaseColumns;

public class SessionsContract implements BaseColumns {

    /**
     * Sessions URI; rows can be read and inserted, but the provider rejects update and delete on
     * it.
     */
    public static Uri CONTENT_URI = Uri.parse("content://" + OpenConstants.AUTHORITY
        + "/sessions");

}
