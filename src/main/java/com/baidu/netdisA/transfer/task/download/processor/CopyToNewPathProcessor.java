package com.baidu.netdisA.transfer.task.download.processor;

import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.log.storage.db.DownloadLogDao;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

/**
 * The file was downloaded before, into another folder: the finished copy is copied to the new
 * path and recorded as a finished task there. When the old copy is gone, a new download task is
 * added instead.
 */
public class CopyToNewPathProcessor extends Processor {

    private final IDownloadable downloadable;

    private final TransferTask finishedTask;

    private final boolean isFailedItem;

    private final String accountName;

    private final String syncKey;

    private final int priority;

    CopyToNewPathProcessor(IDownloadable downloadable, TransferTask finishedTask, boolean isFailedItem,
            String accountName, String syncKey, int priority) {
        this.downloadable = downloadable;
        this.finishedTask = finishedTask;
        this.isFailedItem = isFailedItem;
        this.accountName = accountName;
        this.syncKey = syncKey;
        this.priority = priority;
    }

    @Override
    public void process() {
        DownloadTaskManager manager = new DownloadTaskManager(accountName, syncKey);
        DownloadTask newTask = manager.createTask(BaseApplication.getAppContext(), downloadable);
        if (newTask == null) {
            return;
        }
        newTask.setPriority(priority);
        String oldPath = finishedTask == null ? null : finishedTask.getLocalPath();
        if (!TextUtils.isEmpty(oldPath) && TransferFileChecker.exists(oldPath)
                && FileUtils.copyFile(oldPath, newTask.getLocalPath())) {
            // recorded as finished at the new path; nothing is transferred
            manager.deleteTask(newTask, isFailedItem);
        } else {
            manager.addTask(newTask, isFailedItem, addTaskListener);
            new DownloadLogDao().insertLog(newTask.remoteUrl, newTask.getLocalPath(),
                    String.valueOf(downloadable.getFileId()), TextUtils.equals("3", newTask.type));
        }
        TransferFileChecker.updateTaskCount(1);
        if (processListener != null) {
            processListener.onTaskStarted(newTask.taskId);
        }
    }
}
