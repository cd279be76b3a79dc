package com.baidu.netdisA.preview.video.storage.db;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;

/**
 * Base content Uri, with BaseContract.appPackageName as its authority.
 */
public class VideoContract implements BaseContract {
    public static final Uri CONTENT_URI = Uri.parse("content://" + BaseContract.appPackageName);
}
