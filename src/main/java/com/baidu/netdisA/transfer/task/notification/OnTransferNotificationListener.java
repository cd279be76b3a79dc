package com.baidu.netdisA.transfer.task.notification;

import java.util.List;

/**
 * 传输通知Listener
 */
public interface OnTransferNotificationListener {

    /**
     * Reports one task's progress, status, error fields and affected file names in a single call.
     */
    boolean onNotification(long taskId, double progress, int status, int error_code, int errorType, int errorMsg
            , int xcode, boolean allow3G, List<String> filenames);

}
