package com.baidu.netdisA.transfer.task.download.processor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.task.TransferTask;

/**
 * The file already has a waiting or running task: the download scheduler is only asked to look
 * at its rows again.
 */
public class StartSchedulerProcessor extends Processor {

    private final TransferTask task;

    StartSchedulerProcessor(TransferTask task) {
        this.task = task;
    }

    @Override
    public void process() {
        if (task == null) {
            return;
        }
        BaseApplication.getAppContext().getContentResolver()
                .notifyChange(TransferContract.DownloadTasks.schedulerUri, null, false);
        TransferFileChecker.updateTaskCount(1);
        if (processListener != null) {
            processListener.onTaskStarted(task.taskId);
        }
    }
}
