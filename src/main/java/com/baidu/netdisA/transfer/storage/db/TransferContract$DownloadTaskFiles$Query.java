package com.baidu.netdisA.transfer.storage.db;

public interface TransferContract$DownloadTaskFiles$Query {
    /**
     * Per-file projection; cursor indexes follow this order, with _id always first.
     */
    public static final String[] fileColumns = new String[]{"_id", "server_path", "local_path", "file_true_md5", "local_last_modify_time"};
}
