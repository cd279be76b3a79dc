/*
 * Builds and parses transfer_file_resource URIs: withBduss targets the table for inserts, and
 * withTaskId targets one task's rows for the provider's query and delete.
 */
package com.baidu.netdisA.share.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class TransferFileResource implements BaseColumns {

    private static final Uri contentUri = OfflineResourcesContract.CONTENT_URI.buildUpon()
                                                                              .appendPath("transfer_file_resource")
                                                                              .build();

    static long getId(Uri uri) {
        return uri == null ? -1 : Long.parseLong(uri.getPathSegments().get(1));
    }

    public static Uri withId(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    public static Uri withBduss(String bduss) {
        return contentUri.buildUpon()
                         .appendQueryParameter("bduss",
                                 Uri.encode(bduss))
                         .build();
    }

    /**
     * For taskId 42 the path is transfer_file_resource/transfer_task_id/42, which the provider's
     * "#" pattern matches; getTaskId reads segment 2 back as 42.
     */
    public static Uri withTaskId(String bduss, long taskId){
        return contentUri.buildUpon().appendQueryParameter("bduss",
        Uri.encode(bduss)).appendPath("transfer_task_id").appendPath(String.valueOf(taskId)).build();
    }

    static long getTaskId(Uri uri) {
        return uri == null ? -1 : Long.parseLong(uri.getPathSegments().get(2));
    }
}
