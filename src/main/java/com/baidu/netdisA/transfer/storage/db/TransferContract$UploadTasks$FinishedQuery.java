package com.baidu.netdisA.transfer.storage.db;

public interface TransferContract$UploadTasks$FinishedQuery {
    /**
     * Finished-upload projection; cursor column indexes follow this array's order.
     */
    public static final String[] finishedUploadColumns = new String[]{"_id", "local_url", "size", "date", "remote_url"};
}
