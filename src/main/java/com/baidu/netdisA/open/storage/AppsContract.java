package com.baidu.netdisA.open.storage;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppsContract implements BaseColumns {

    /**
     * Table URI for apps; it matches code 0 in OpenProvider.
     */
    public static Uri CONTENT_URI = Uri.parse("content://" + OpenConstants.AUTHORITY
        + "/apps");

}
