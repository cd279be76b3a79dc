/*
 * Handles factory code 108, an altered local file that already has a task. If the file is still
 * under the default directory, it deletes the old row and builds and stores a new task. It then
 * writes a log entry and reports the new id; if the file is absent it does nothing.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.log.storage.db.DownloadLogDao;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

public class ReplaceBackupProcessor extends Processor {
    private final boolean isFailedItem;
    private final String accountName;
    private final String syncKey;
    private final int priority;
    private IDownloadable downloadable;
    /**
     * Non-null for code 108, which the table gives only in columns 1 to 4, each requiring an
     * existing task.
     */
    private TransferTask task;
    ReplaceBackupProcessor(IDownloadable downloadable, TransferTask task
            , boolean isFailedItem, String accountName, String syncKey,
            int priority) {
        this.downloadable = downloadable;
        this.task = task;
        this.isFailedItem = isFailedItem;
        this.accountName = accountName;
        this.syncKey = syncKey;
        this.priority = priority;
    }
    
    @Override
    public void process() {
		// removes the old task and adds a new one for the same file
        String path = StoragePaths.getDefaultDirectory(BaseApplication.getAppContext())+downloadable.getFilePath();
        // If the file has gone by the time this runs, the old task is kept and the listener is not
        // told. Download type 11 never yields 108, so no smooth conversion is needed.
        if(TransferFileChecker.exists(path)){
            DownloadTaskManager downloadTaskManager = new DownloadTaskManager(accountName, syncKey);
            DownloadLogDao logDao = new DownloadLogDao();
            // The old row is deleted before the new task is created, and it stays deleted if
            // createTask returns null.
            downloadTaskManager.removeTask(task.taskId);
            DownloadTask newTask = downloadTaskManager.createTask(BaseApplication.getAppContext(), downloadable);
            if (newTask != null) {
            	newTask.setPriority(priority);
            	// isFailedItem acts as the merge-path flag, and addTask fills the taskId reported
            	// below.
            	downloadTaskManager.addTask(newTask, isFailedItem,addTaskListener);
            	logDao.insertLog(newTask.remoteUrl, newTask.getLocalPath(),
            			String.valueOf(downloadable.getFileId()), TextUtils.equals("3", newTask.type));
            	if (processListener != null) {
            		processListener.onTaskStarted(newTask.taskId);
            	}
            }
        }
    }
}
