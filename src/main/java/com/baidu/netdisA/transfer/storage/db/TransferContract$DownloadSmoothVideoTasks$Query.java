package com.baidu.netdisA.transfer.storage.db;

public interface TransferContract$DownloadSmoothVideoTasks$Query {
    /**
     * Projection for smooth-video rows; cursor column indexes follow this array's order.
     */
    public static final String[] smoothVideoColumns = new String[]{"video_type", "old_local_path", "pcs_path", "origin_path", "origin_size", "during", "share_path", "share_id", "share_uk", "share_fid", "local_url", "from_uk", "message_id", "group_id_conversation_uk", "message_type"};
}
