/*
 * Queues a fresh download for an item that has no task to reuse. Items of type 102 are rebuilt as
 * video tasks that carry their saved file, media or range details, and are logged with true. All
 * other items become plain download tasks, logged with false and announced through onTaskCreated.
 * Both paths add the task through the task manager, passing addTaskListener.
 */
package com.baidu.netdisA.ui.personalpage.download.config;

import com.baidu.netdisA.log.storage.db.DownloadLogDao;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.VideoDownloadTask;
import com.baidu.netdisA.transfer.task.download.processor.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.download.processor.FinishedDownloadTask;

public class NewTaskProcessor extends Processor {
    private final DownloadTaskManager taskStore;
    private final DownloadLogDao statisticsDb;
    private final String serverPath;
    private final String localPath;
    private final boolean resumable;
    private TransferItem taskInfo;

    public NewTaskProcessor(TransferItem taskInfo, boolean resumable, String fileName, String fileDir) {
        this.taskInfo = taskInfo;
        this.resumable = resumable;
        this.taskStore = new DownloadTaskManager(fileName, fileDir);
        this.statisticsDb = new DownloadLogDao();
        this.serverPath = fileName;
        this.localPath = fileDir;
    }

    @Override
    public void process() {
        int state = taskInfo.getType();
        // Type 102 items must be FinishedDownloadTask instances, or this cast throws
        // ClassCastException.
        if (state == 102) {
            FinishedDownloadTask finishedTaskInfo = (FinishedDownloadTask) taskInfo;
            VideoDownloadTask localTask = new VideoDownloadTask(taskInfo.localPath, taskInfo.name, taskInfo.size,
                    finishedTaskInfo.priority, null, serverPath, localPath, null, null);
            // priority is passed in the media info type position and also picks what is restored:
            // 1 restores file info, 3 restores media info, and 4 restores a byte range from
            // progress. Any other value adds nothing.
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
            // Start type "3" marks tasks rebuilt this way. DownloadProcessorFactory.getType checks
            // for it on an existing state-110 task.
            localTask.setStartType("3");
            taskStore.addTask(localTask, resumable, addTaskListener);
            statisticsDb.insertLog(((DownloadTask) localTask).remoteUrl, localTask.getLocalPath(), taskInfo.md5, true);
        } else {
            DownloadTask localTask = new DownloadTask(taskInfo.localPath, taskInfo.name, taskInfo.size,
                    null, serverPath, localPath);
            if (state == 100) {
                localTask.setStartType("2");
            } else if (103 == state) {
                localTask.setStartType("4");
            } else {
                localTask.setStartType("0");
            }
            taskStore.addTask(localTask, resumable, addTaskListener);
            statisticsDb.insertLog(localTask.remoteUrl, localTask.getLocalPath(), taskInfo.md5, false);
            // This branch reports only onTaskCreated, not onTaskStarted. Neither branch changes
            // the task count.
            if (null != processListener) {
                processListener.onTaskCreated(localTask.taskId, taskInfo);
            }
        }
    }
}
