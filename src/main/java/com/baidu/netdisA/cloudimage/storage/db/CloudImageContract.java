package com.baidu.netdisA.cloudimage.storage.db;

import android.net.Uri;

import com.baidu.netdisA.cloudfile.storage.db.BaseCloudImageContract;

public class CloudImageContract extends BaseCloudImageContract{
    static String getBduss(Uri uri) {
        // The value is encoded twice when built, so Uri.decode removes the layer that
        // getQueryParameter leaves.
        return Uri.decode(uri.getQueryParameter("bduss"));
    }
}
