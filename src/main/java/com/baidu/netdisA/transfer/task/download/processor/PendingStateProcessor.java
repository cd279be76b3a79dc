/*
 * Handles factory code 104. It reports the existing task's id to the listener and then rewrites
 * the task's row through DownloadTaskManager.requeueTask. A null task does nothing.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.TransferTask;

/**
 *  Puts an existing task back into the waiting state so that it is scheduled again.
 **/
public class PendingStateProcessor extends Processor{
    private final String accountName;
    private final String syncKey;
    private final int priority;
    
    private TransferTask task;
    public PendingStateProcessor(String accountName, String syncKey, TransferTask task,int priority){
        this.accountName = accountName;
        this.syncKey = syncKey;
        this.task = task;
        this.priority = priority;
    }
    
    @Override
    public void process() {
        if(task!=null){
            if(processListener!=null){
                processListener.onTaskStarted(task.taskId);
            }
            // accountName and syncKey fill the manager's user id and account name. priority, which
            // the factory takes from multiTaskSwitch, is written only when above zero.
            DownloadTaskManager the = new DownloadTaskManager(accountName,syncKey);
            the.requeueTask(task, priority);
        }
    }
}
