package com.baidu.netdisA.transfer.storage.db;

public interface TransferContract$DownloadTasks$FailedQuery {
    /**
     * Failed-download projection; cursor column indexes follow this array's order.
     */
    public static final String[] failedDownloadColumns = new String[]{"_id", "local_url", "transmitter_type", "extra_info_num", "remote_url"};
}
