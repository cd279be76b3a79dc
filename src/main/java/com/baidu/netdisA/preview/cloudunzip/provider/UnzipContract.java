/*
 * Holds the provider's base URI. getBduss decodes the parameter a second time to undo the extra
 * Uri.encode that UnzipFileUris.buildUri applies to bduss.
 */
package com.baidu.netdisA.preview.cloudunzip.provider;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class UnzipContract implements BaseContract {

    public static final Uri CONTENT_URI = Uri.parse("content://" + BaseContract.appPackageName);

    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

}
