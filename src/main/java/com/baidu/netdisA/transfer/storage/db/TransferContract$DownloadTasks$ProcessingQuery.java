package com.baidu.netdisA.transfer.storage.db;

public interface TransferContract$DownloadTasks$ProcessingQuery {
    /**
     * Processing-download projection; cursor column indexes follow this array's order.
     */
    public static final String[] processingDownloadColumns = new String[]{"_id", "local_url", "remote_url", "transmitter_type", "offset_size", "size", "state", "rate", "extra_info_num", "is_p2p_task"};
}
