package com.baidu.netdisA.safebox.storage;

import android.net.Uri;

public class SafeBoxContract$UserInfo implements SafeBoxContract$UserInfoColumns {

    private static final Uri CONTENT_URI = SafeBoxContract.CONTENT_URI.buildUpon().appendPath("user_info").build();

    /**
     * Matches provider code 101; every provider operation needs the bduss parameter.
     */
    public static Uri buildUri(String bduss) {

        return CONTENT_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
