/*
 * Builds the URI for deleted preview task records under the preview tasks URI, with an optional
 * per-account bduss query parameter.
 */
package com.baidu.netdisA.transfer.storage.db.preview;

import android.net.Uri;

public class PreviewDeletedUris {

    public static final Uri DELETED_URI = PreviewTaskUris.TASKS_URI.buildUpon()
            .appendPath("deleted")
            .build();

    public static Uri deletedUriFor(String bduss) {
        return DELETED_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }
}
