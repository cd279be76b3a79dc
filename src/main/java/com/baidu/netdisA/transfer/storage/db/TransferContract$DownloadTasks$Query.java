package com.baidu.netdisA.transfer.storage.db;

public interface TransferContract$DownloadTasks$Query {
    /**
     * Full download-task projection; cursor column indexes follow this array's order.
     */
    public static final String[] downloadColumns = new String[]{"_id", "type", "local_url", "remote_url", "size", "state", "offset_size", "date", "extra_info_num", "priority", "transmitter_type", "rate", "file_md5"};
}
