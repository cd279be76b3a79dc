/*
 * Handles a new download whose existing task sits in a different folder. A new task is built from
 * the item and the save target. Then either the existing file is copied to the new task's path, or
 * the old task is replaced by a freshly queued one. The start type comes from the item's type the
 * same way in both branches, and the listener is told the new task's id.
 */
package com.baidu.netdisA.ui.personalpage.download.config;

import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.log.storage.db.DownloadLogDao;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.task.download.processor.DownloadTaskManager;

import java.io.File;

public class CopyToNewPathProcessor extends Processor {
    private TransferItem taskInfo;
    private TransferTask existingTask;
    private final String savePath;
    private final boolean resumable;
    private String fileName;

    public CopyToNewPathProcessor(TransferItem taskInfo, TransferTask existingTask,
                                  boolean resumable, String fileName, String savePath) {
        this.taskInfo = taskInfo;
        this.existingTask = existingTask;
        this.resumable = resumable;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    @Override
    public void process() {
        DownloadTaskManager taskStore = new DownloadTaskManager(fileName, savePath);
        DownloadLogDao statisticsDb = new DownloadLogDao();
        // existingTask must not be null. The factory only builds this processor for a task state
        // that requires an existing task.
        String oldPath = existingTask.getLocalPath();
        File file = new File(existingTask.getLocalPath());
        int state = taskInfo.getType();
        // When the old file is on disk, the new task is passed to deleteTask instead of being
        // queued, and its bytes are copied over rather than downloaded again.
        if (file.exists()) {
            DownloadTask localTask = new DownloadTask(taskInfo.localPath, taskInfo.name, taskInfo.size,
                    null, fileName, savePath);
            // Type 100 maps to start type "2", 103 maps to "4", and every other type maps to "0".
            if (state == 100) {
                localTask.setStartType("2");
            } else if (103 == state) {
                localTask.setStartType("4");
            } else {
                localTask.setStartType("0");
            }
            taskStore.deleteTask(localTask, resumable);

            TransferFileChecker.updateTaskCount(1);
            if (null != processListener) {
                processListener.onTaskStarted(localTask.taskId);
            }
            String desPath = localTask.getLocalPath();
            // The copy runs after onTaskStarted has been sent, so listeners can see the task
            // before its file exists at desPath.
            FileUtils.copyFile(oldPath, desPath);
            new StringBuilder("oldPath = ").append(oldPath).append(" desPath = ").append(desPath);
        } else {
            // Without the old file, the old task is dropped before the new one is added. The log
            // entry is written with false, unlike the type 102 path in NewTaskProcessor.
            taskStore.removeTask(existingTask.taskId);
            DownloadTask localTask = new DownloadTask(taskInfo.localPath, taskInfo.name, taskInfo.size,
                    null, fileName, savePath);
            if (state == 100) {
                localTask.setStartType("2");
            } else if (103 == state) {
                localTask.setStartType("4");
            } else {
                localTask.setStartType("0");
            }
            taskStore.addTask(localTask, resumable, addTaskListener);
            statisticsDb.insertLog(localTask.remoteUrl, localTask.getLocalPath(), taskInfo.md5, false);
            TransferFileChecker.updateTaskCount(1);
            if (null != processListener) {
                processListener.onTaskCreated(localTask.taskId, taskInfo);
                processListener.onTaskStarted(localTask.taskId);
            }
        }
    }
}
