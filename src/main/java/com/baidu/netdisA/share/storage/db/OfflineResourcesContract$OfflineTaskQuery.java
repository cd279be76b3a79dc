package com.baidu.netdisA.share.storage.db;

/**
 * Column list for task list cursors. It holds only task_id.
 */
public interface OfflineResourcesContract$OfflineTaskQuery {
    /**
     * The standard projection for getTaskList Cursor.
     */
    static final String[] PROJECTION = {
            "task_id"
    };

}
