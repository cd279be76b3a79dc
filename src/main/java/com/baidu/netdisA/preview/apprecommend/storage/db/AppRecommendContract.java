package com.baidu.netdisA.preview.apprecommend.storage.db;

import android.net.Uri;

import com.baidu.netdisA.kernel.AppInfo2;

public class AppRecommendContract {

    /**
     * Every URI in this package and the provider's UriMatcher are built on this authority.
     */
    public static final String AUTHORITY = AppInfo2.packageName + ".app_recommend";

    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
}
