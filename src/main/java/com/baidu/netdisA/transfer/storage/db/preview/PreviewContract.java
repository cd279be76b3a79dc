/*
 * Holds the content URI and column projection for finished preview task files, which the preview
 * provider maps to the preview_task_files table.
 */
package com.baidu.netdisA.transfer.storage.db.preview;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.base.storage.db.BaseContract;

/**
 * The nested types carry the preview URIs and columns.
 */
public class PreviewContract  implements BaseContract{

    public interface TaskFilesColumns {
    }

    public static class TaskFiles implements BaseColumns, TaskFilesColumns {
        private static final Uri FILES_URI = PreviewTaskUris.TASKS_URI.buildUpon()
                .appendPath("finished")
                .appendPath("files").build();

        /**
         * Returns a new URI with the given bduss attached as a query parameter and leaves
         * FILES_URI unchanged.
         */
        public static Uri filesUriFor(String bduss) {
            return FILES_URI.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }

        public interface Query {
            /**
             * These names match the columns PreviewDatabaseOpener creates for preview_task_files.
             */
            String PROJECTION[] = {
                    "_id",
                    "server_path",
                    "local_path",
                    "file_true_md5",
                    "local_last_modify_time"
            };
        }
    }
}
