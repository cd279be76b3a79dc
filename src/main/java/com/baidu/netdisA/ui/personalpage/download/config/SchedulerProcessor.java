/*
 * Restarts scheduling for an existing task instead of creating a new one. It sends a change
 * notification on the download scheduler URI, reports the task as started and raises the task
 * count.
 */
package com.baidu.netdisA.ui.personalpage.download.config;

import android.net.Uri;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.task.TransferTask;

public class SchedulerProcessor extends Processor {
    private final String fileName;
    private final String savePath;
    private TransferTask task;
    private final int startType;

    public SchedulerProcessor(String fileName, String savePath, TransferTask task, int startType) {
        this.fileName = fileName;
        this.savePath = savePath;
        this.task = task;
        this.startType = startType;
    }

    @Override
    public void process() {
        // A null task leaves everything untouched, including the notification and the count.
        if (null == task) {
            return;
        }
        Uri scheduleUri = TransferContract.DownloadTasks.schedulerUri;
        // The notification is sent to no specific observer and is not synced to the network.
        BaseApplication.getAppContext().getContentResolver().notifyChange(scheduleUri, null, false);
        if (null != processListener) {
            processListener.onTaskStarted(task.taskId);
        }
        // Raises the count by one, as the other processors do.
        TransferFileChecker.updateTaskCount(1);
    }
}
