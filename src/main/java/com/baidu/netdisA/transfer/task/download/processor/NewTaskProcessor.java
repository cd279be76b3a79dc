/*
 * Creates and stores a fresh download task for the target (factory code 100) and converts it to a
 * smooth-source task when the download type is 11. It then writes a download log entry and reports
 * the new id. addTask must run before onTaskStarted because it sets taskId.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.log.storage.db.DownloadLogDao;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.VideoDownloadTask;

public class NewTaskProcessor extends Processor {
    private final boolean overwrite;
    private final String userId;
    private final String newPath;
    private final int priority;
    private IDownloadable downloadable;
    /**
     * The factory passes isFailedItem, accountName, syncKey and multiTaskSwitch into overwrite,
     * userId, newPath and priority.
     */
    NewTaskProcessor(IDownloadable target,boolean overwrite,
                     String userId, String newPath, int priority){
        this.downloadable = target;
        this.overwrite = overwrite;
        this.userId = userId;
        this.newPath = newPath;
        this.priority = priority;
    }
    
    @Override
    public void process() {
        // userId becomes the manager's user id and newPath its account name.
        DownloadTaskManager manager = new DownloadTaskManager(userId,newPath);
        DownloadLogDao logDao = new DownloadLogDao();
        DownloadTask newTask = null;
        newTask = manager.createTask(BaseApplication.appContext,downloadable);
        if(newTask!=null){
            // smooth download
            if (downloadable.getDownloadType() == 11) {
                // For type 11, createTask always returns a VideoDownloadTask, so the cast holds. Type
                // "3" also makes the log entry flag it.
                newTask.setType("3");
                ((VideoDownloadTask) newTask).setSourceInfo(downloadable.getSmoothPath(), downloadable.getSize(),
                        downloadable.getFilePath());
            }
            // Priority is set before the row is inserted.
            newTask.setPriority(priority);
            // Relies on the inherited addTaskListener, which the factory sets. overwrite acts as
            // the merge-path flag.
            manager.addTask(newTask,overwrite,addTaskListener);
            // The log entry records the remote URL, local path, target file id and whether the
            // task is type "3".
            logDao.insertLog(newTask.remoteUrl, newTask.getLocalPath(),
                    String.valueOf(downloadable.getFileId()), TextUtils.equals("3", newTask.type));
            if (processListener != null) {
                processListener.onTaskStarted(newTask.taskId);
            }
        }
    }
}
