/*
 * Holds the provider authority and base content URI that the URI builders share, and reads the
 * bduss back out of a URI.
 */
package com.baidu.netdisA.backup.video.provider;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppBuildInfo;

public class VideoAlbumBackupContract implements BaseContract{

    public static final String AUTHORITY = AppBuildInfo.packageName + ".videoalbumbackup";

    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * The builders apply Uri.encode before appendQueryParameter encodes the value again.
     * getQueryParameter removes one layer and this decode removes the other.
     */
    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

}
