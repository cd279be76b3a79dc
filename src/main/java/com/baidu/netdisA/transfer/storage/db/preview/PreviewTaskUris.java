/*
 * Defines the preview task URIs under the transfer content URI: a base tasks URI with processing,
 * finished, failed and scheduler children, plus helpers that attach an account's bduss as a query
 * parameter.
 */
package com.baidu.netdisA.transfer.storage.db.preview;

import android.net.Uri;

import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferUris;

public class PreviewTaskUris extends TransferUris {
    public static final Uri TASKS_URI = TransferContract.contentUri.buildUpon()
            .appendPath("previewtasks").build();

    public static final Uri PROCESSING_URI = TASKS_URI.buildUpon().appendPath("processing").build();

    public static final Uri FINISHED_URI = TASKS_URI.buildUpon().appendPath("finished").build();

    public static final Uri FAILED_URI = TASKS_URI.buildUpon().appendPath("failed").build();

    /**
     * The provider signals this URI after writes that reach states 100, 104, 105, 106 or 110.
     */
    public static final Uri SCHEDULER_URI = TASKS_URI.buildUpon().appendPath("scheduler").build();

    public static Uri tasksUriFor(String bduss) {
        return TASKS_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    public static Uri schedulerUriFor(String bduss) {
        return SCHEDULER_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }
}
