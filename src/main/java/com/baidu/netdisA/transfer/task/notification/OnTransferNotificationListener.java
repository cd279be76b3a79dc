package com.baidu.netdisA.transfer.task.notification;

import java.util.List;

/**
 * 传输通知Listener
 */
public interface OnTransferNotificationListener {

    /**
     * Reports a scheduler's list in one call: bytes moved, speed (MB/s), how many tasks run, wait,
     * finished and failed, the list type, whether to warn about too frequent transfers, and the
     * names of the failed files. Returns true when the run counts as finished.
     */
    boolean onTransferNotification(long totalBytes, double totalMBPS, int gettingTasks, int waitingTasks,
            int successTasks, int failedTasks, int listType, boolean showHighFrequencyAlert,
            List<String> failedTaskNames);

}
