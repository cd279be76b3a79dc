/*
 * Adds a new download task when the local file exists but has been altered and no task exists yet
 * (factory code 107). It checks for the file under the default directory, then creates, stores and
 * logs the task and reports its id. If the file is absent it does nothing and the listener is not
 * called.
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

public class RenameBackupProcessor extends Processor {
    private final boolean isFailedItem;
    private final String accountName;
    private final String syncKey;
    private final int priority;
    private IDownloadable downloadable;
    RenameBackupProcessor(IDownloadable target, boolean isFailedItem, String accountName, String syncKey,
            int priority) {
        this.downloadable = target;
        this.isFailedItem = isFailedItem;
        this.accountName = accountName;
        this.syncKey = syncKey;
        this.priority = priority;
    }
    
    @Override
    public void process() {
        // No smooth conversion is done here: decideType clears localExist for download type 11,
        // and code 107 needs an existing file.
        String path = StoragePaths.getDefaultDirectory(BaseApplication.getAppContext())+downloadable.getFilePath();
        if(TransferFileChecker.exists(path)){
            DownloadTaskManager the = new DownloadTaskManager(accountName, syncKey);
            DownloadLogDao logDao = new DownloadLogDao();
            DownloadTask newTask = the.createTask(BaseApplication.appContext,downloadable);
            if (newTask != null) {
                newTask.setPriority(priority);
                // isFailedItem acts as the merge-path flag, and addTask sets newTask.taskId before
                // onTaskStarted reads it.
                the.addTask(newTask, isFailedItem,addTaskListener);
                logDao.insertLog(newTask.remoteUrl, newTask.getLocalPath(),
                        String.valueOf(downloadable.getFileId()), TextUtils.equals("3", newTask.type));
                if (processListener != null) {
                    processListener.onTaskStarted(newTask.taskId);
                }
            }
        }
    }
}
