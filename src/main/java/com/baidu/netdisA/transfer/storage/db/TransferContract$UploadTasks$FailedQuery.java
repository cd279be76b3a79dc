package com.baidu.netdisA.transfer.storage.db;

public interface TransferContract$UploadTasks$FailedQuery {
    /**
     * Failed-upload projection; cursor column indexes follow this array's order.
     */
    public static final String[] failedUploadColumns = new String[]{"_id", "local_url", "extra_info_num", "type", "quality", "upload_id"};
}
