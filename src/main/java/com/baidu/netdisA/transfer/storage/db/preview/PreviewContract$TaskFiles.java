package com.baidu.netdisA.transfer.storage.db.preview;

import android.net.Uri;
import android.provider.BaseColumns;

public class PreviewContract$TaskFiles implements BaseColumns, PreviewContract$TaskFilesColumns {
    /**
     * Resolves to previewtasks/finished/files, which PreviewTaskProvider matches as FILES_CODE.
     */
    private static final Uri FILES_URI = PreviewTaskUris.TASKS_URI.buildUpon()
            .appendPath("finished")
            .appendPath("files").build();

    public static Uri filesUriFor(String bduss) {
        return FILES_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }
}
