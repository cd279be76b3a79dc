/*
 * Records a download whose file is already complete locally. It builds a task for the item and
 * save target, passes it to the task manager's deleteTask, raises the task count by one and
 * reports the task as started.
 */
package com.baidu.netdisA.ui.personalpage.download.config;

import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.download.processor.DownloadTaskManager;

public class FinishedTaskProcessor extends Processor {
    private TransferItem taskInfo;
    private final boolean resumable;
    private String fileName;
    private final String savePath;

    public FinishedTaskProcessor(TransferItem taskInfo, boolean resumable,
            String fileName, String filePath) {
        this.taskInfo = taskInfo;
        this.resumable = resumable;
        this.fileName = fileName;
        this.savePath = filePath;
    }

    @Override
    public void process() {
        DownloadTask localTask = new DownloadTask(taskInfo.localPath, taskInfo.name, taskInfo.size,
                null, fileName, savePath);
        if (null != localTask) {
            // Only type 100 sets a start type here. Other types keep whatever the DownloadTask
            // constructor gives.
            if (taskInfo.getType() == 100) {
                localTask.setStartType("2");
            }
            DownloadTaskManager taskHelper = new DownloadTaskManager(fileName, savePath);
            taskHelper.deleteTask(localTask, resumable);
            TransferFileChecker.updateTaskCount(1);
            if (null != processListener) {
                processListener.onTaskStarted(localTask.taskId);
            }
        }
    }
}
