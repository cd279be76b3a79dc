/*
 * Records a download for a file already present locally (factory code 102). It builds a task for
 * the target and stores it through deleteTask rather than addTask. It then reports status 1 to
 * TransferFileChecker and passes the task id to the listener.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.DownloadTask;

class NewFinishedTaskProcessor extends Processor{
    private final boolean overwrite;
    private final String userId;
    private final String newPath;
    private final int priority;
    private IDownloadable downloadable;
    
    NewFinishedTaskProcessor(IDownloadable target,boolean overwrite,
            String userId, String newPath, int priority){
        this.downloadable = target;
        this.overwrite = overwrite;
        this.userId = userId;
        this.newPath = newPath;
        this.priority = priority;
    }
    
    @Override
    public void process() {
        DownloadTaskManager manager = new DownloadTaskManager(userId,newPath);
        DownloadTask newTask = manager.createTask(BaseApplication.appContext,downloadable);
        if(newTask!=null){
            newTask.setPriority(priority);
            // deleteTask inserts the row when the task has no id yet, or otherwise marks it
            // paused. It copies no new id back, so onTaskStarted receives the id the task already
            // held.
            manager.deleteTask(newTask,overwrite);
            TransferFileChecker.reportStatus(1);
            if(processListener!=null){
                processListener.onTaskStarted(newTask.taskId);
            }
        }
    }
}
