package com.baidu.netdisA.transfer.base;

/**
 * Told what a download processor did with a request.
 */
public interface OnProcessListener {

    /**
     * A task (new or existing) was started or queued for the request.
     */
    void onTaskStarted(int taskId);

    /**
     * A task was made for the request from the given item.
     */
    void onTaskCreated(int taskId, TransferItem item);
}
