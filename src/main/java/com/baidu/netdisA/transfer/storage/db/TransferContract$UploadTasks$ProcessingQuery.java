package com.baidu.netdisA.transfer.storage.db;

public interface TransferContract$UploadTasks$ProcessingQuery {
    /**
     * Processing-upload projection; cursor column indexes follow this array's order.
     */
    public static final String[] processingUploadColumns = new String[]{"_id", "local_url", "offset_size", "size", "state", "rate", "priority", "quality", "upload_id"};
}
