package com.baidu.netdisA.transfer.storage.db.preview;

public interface PreviewContract$TaskFiles$Query {
    /**
     * Column order follows preview_task_files as created in PreviewDatabaseOpener.
     */
    String PROJECTION[] = {
            "_id",
            "server_path",
            "local_path",
            "file_true_md5",
            "local_last_modify_time"
    };
}
