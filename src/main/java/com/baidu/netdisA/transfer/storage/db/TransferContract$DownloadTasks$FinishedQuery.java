package com.baidu.netdisA.transfer.storage.db;

public interface TransferContract$DownloadTasks$FinishedQuery {
    /**
     * Finished-download projection; cursor column indexes follow this array's order.
     */
    public static final String[] finishedDownloadColumns = new String[]{"_id", "local_url", "transmitter_type", "size", "date", "remote_url"};
}
