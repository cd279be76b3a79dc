/*
 * Replaces the existing task for an item with a new one. The old task is removed by id, then a new
 * task is added and logged. Type 102 items are rebuilt as video tasks from their saved file, media
 * or range details, as in NewTaskProcessor. Other items become plain download tasks whose start
 * type follows the item's type. Unlike NewTaskProcessor, both branches report onTaskStarted, and
 * the plain branch also reports onTaskCreated.
 */
package com.baidu.netdisA.ui.personalpage.download.config;

import com.baidu.netdisA.log.storage.db.DownloadLogDao;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.VideoDownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.task.download.processor.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.download.processor.FinishedDownloadTask;

public class RemoveLastTaskProcessor extends Processor {
    private final boolean resumable;
    private final String savePath;
    private final String fileName;
    private final DownloadTaskManager taskHelper;
    private final DownloadLogDao statisticsDb;
    private TransferItem taskInfo;
    private TransferTask existingTask;

    public RemoveLastTaskProcessor(TransferItem taskInfo, TransferTask existingTask, boolean resumable,
            String fileName, String savePath) {
        this.taskInfo = taskInfo;
        this.existingTask = existingTask;
        this.resumable = resumable;
        // savePath holds the fileName argument and fileName holds the savePath argument. The task
        // constructors below get savePath and then fileName, so they still receive the name before
        // the folder, as in the other processors.
        this.savePath = fileName;
        this.fileName = savePath;
        // The manager is built from the constructor arguments directly, in the order they were
        // given.
        this.taskHelper = new DownloadTaskManager(fileName, savePath);
        this.statisticsDb = new DownloadLogDao();
    }

    @Override
    public void process() {
        int state = taskInfo.getType();
        if (state == 102) {
            // existingTask must not be null. The factory only uses this processor for codes from
            // columns 3 and 4 of its matrix, and those columns need an existing task.
            taskHelper.removeTask(existingTask.taskId);
            FinishedDownloadTask finishedTaskInfo = (FinishedDownloadTask) taskInfo;
            VideoDownloadTask localTask = new VideoDownloadTask(taskInfo.localPath, taskInfo.name, taskInfo.size,
                    finishedTaskInfo.priority, null, savePath, fileName, null, null);
            // The priority value selects which saved details are restored. Values other than 1, 3
            // and 4 add none.
            if (finishedTaskInfo.priority == 1) {
                localTask.setFileInfo(finishedTaskInfo.remoteUrl, finishedTaskInfo.localPath,
                        finishedTaskInfo.fileName, finishedTaskInfo.md5, finishedTaskInfo.lastModified,
                        finishedTaskInfo.extra);
            } else if (finishedTaskInfo.priority == 3) {
                localTask.setMediaInfo(finishedTaskInfo.fileId, finishedTaskInfo.lastModified,
                        finishedTaskInfo.extra);
            } else if (finishedTaskInfo.priority == 4) {
                localTask.setRangeInfo(finishedTaskInfo.progress.start, finishedTaskInfo.progress.end,
                        finishedTaskInfo.progress.size, finishedTaskInfo.progress.index, finishedTaskInfo.md5,
                        finishedTaskInfo.lastModified, finishedTaskInfo.extra);
            }
            localTask.setStartType("3");
            taskHelper.addTask(localTask, resumable, addTaskListener);
            statisticsDb.insertLog(((DownloadTask) localTask).remoteUrl, localTask.getLocalPath(), taskInfo.md5, true);
            if (null != processListener) {
                processListener.onTaskStarted(localTask.taskId);
            }
        } else {
            taskHelper.removeTask(existingTask.taskId);
            DownloadTask localTask = new DownloadTask(taskInfo.localPath, taskInfo.name, taskInfo.size,
                    null, savePath, fileName);
            if (state == 100) {
                localTask.setStartType("2");
            } else if (103 == state) {
                localTask.setStartType("4");
            } else {
                localTask.setStartType("0");
            }
            taskHelper.addTask(localTask, resumable, addTaskListener);
            // The log flag is false here and true in the type 102 branch.
            statisticsDb.insertLog(localTask.remoteUrl, localTask.getLocalPath(), taskInfo.md5, false);
            if (null != processListener) {
                // onTaskCreated and onTaskStarted both receive the new task's id.
                processListener.onTaskCreated(localTask.taskId, taskInfo);
                processListener.onTaskStarted(localTask.taskId);
            }
        }
    }
}
