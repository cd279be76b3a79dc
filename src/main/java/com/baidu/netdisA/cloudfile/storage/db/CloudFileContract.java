package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class CloudFileContract implements BaseContract {

    static final Uri baseUri = Uri.parse("content://" + CloudFileContract.appPackageName).buildUpon().appendPath("cloudfiles").build();

    /**
     * Decodes a second time because each builder runs Uri.encode on bduss before
     * appendQueryParameter, and getQueryParameter removes only one layer.
     */
    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

    /**
     * True only for 1. A value of 0, -1 or anything else means not a directory.
     */
    public static boolean isDirectory(int isDirectory) {
        return true == (1 == isDirectory);
    }

}
