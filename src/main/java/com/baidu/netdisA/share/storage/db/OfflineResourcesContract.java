package com.baidu.netdisA.share.storage.db;

import android.net.Uri;

import com.baidu.netdisA.kernel.AppBuildInfo;

public class OfflineResourcesContract {

    /*
    * application uses this as its own content provider
     */
    static final String AUTHORITY = AppBuildInfo.packageName + ".resource";

    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * The builders encode bduss before appending it, so it is decoded twice: once by
     * getQueryParameter and once here.
     */
    static String getBduss(Uri uri) {
        String bduss = uri.getQueryParameter("bduss");
        bduss = Uri.decode(bduss);
        return bduss;
    }

    public interface OfflineTaskQuery {
        /**
         * The standard projection for getTaskList Cursor.
         */
        static final String[] PROJECTION = {
                "task_id"
        };

    }
}
