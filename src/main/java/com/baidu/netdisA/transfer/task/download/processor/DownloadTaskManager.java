/*
 * Wraps DownloadTaskDao for one user id and account name to build, insert, remove, requeue and
 * pause download task rows through the app's content resolver. Processors create a manager per
 * call and build a task with createTask. They then either call addTask, which stores the row and
 * copies its id back, or deleteTask, which pauses or inserts and then broadcasts. removeTask and
 * requeueTask act on an existing id.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.VideoDownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

import java.util.ArrayList;

public class DownloadTaskManager {
    private final DownloadTaskDao taskStore;
    private final String userId;
    private final String accountName;
    
    public DownloadTaskManager(String userid, String accountName) {
        this.userId = userid;
        this.accountName = accountName;
        taskStore = new DownloadTaskDao(userid);
    }

    /**
     * The save name is the default download directory plus the target's file path; a null target
     * returns null.
     */
    DownloadTask createTask(Context context, IDownloadable target) {
        DownloadTask task = null;
        if (target != null) {
            String saveName = StoragePaths.getDefaultDirectory(context) + target.getFilePath();
            // smooth download
            if (target.getDownloadType() == 11) {
                // A smooth download starts as VideoDownloadTask with size 0 and the smooth path. The
                // processors fill in the source size afterwards.
                task = new VideoDownloadTask(saveName, target.getSmoothPath(), 0L, 2,
                        null, userId, accountName, null, null);
            } else {
                // Regular downloads carry the target's relative path, size and server md5 along
                // with the manager's user id and account name.
                task = new DownloadTask(saveName, target.getFilePath(), target.getSize(), target.getServerMD5(), userId, accountName);
            }
        }
        return task;
    }

    /**
     * Deletes the one row by id through the list-based DAO call.
     */
    public void removeTask(int taskId) {
        ArrayList<Integer> idList = new ArrayList<Integer>(1);
        idList.add(taskId);
        taskStore.deleteTasksByIds(BaseApplication.getAppContext().getContentResolver(), false, idList);
    }

    /**
     * An id above zero means the row is already stored, so it is only marked paused; otherwise the
     * task is inserted. Either way a broadcast with codes 103 and 110 follows.
     */
    public void deleteTask(DownloadTask task, boolean isMergePath) {
        if (task.taskId > 0) {
            taskStore.markTaskPaused(BaseApplication.getAppContext().getContentResolver(), task);
        } else {
            taskStore.insertTask(BaseApplication.getAppContext().getContentResolver(), task, isMergePath);
        }
        // The broadcast carries task.taskId as held on the object. This method does not update it
        // after insertTask.
        Bundle data = new Bundle(2);
        data.putString("remote_url", task.remoteUrl);
        data.putString("local_url", task.getLocalPath());
        HandlerBroadcaster.broadcastBundle(
                103, task.taskId,
                110, data);
    }

    public void addTask(DownloadTask task, boolean isMergePath,final Processor.OnAddTaskListener onAddTaskListener) {
        // The listener is dereferenced unconditionally, so it must be set. When it returns true,
        // merging is switched off for this insert.
        if (onAddTaskListener.onAddTask()) {
            isMergePath = false;
        }
        Uri uri = taskStore.insertPreviewTask(BaseApplication.getAppContext().getContentResolver(),
                task,isMergePath,false);
        // Observers of the processing list are notified only for non-merged inserts.
        if(!isMergePath){
            BaseApplication.getAppContext().getContentResolver().notifyChange(TransferContract.DownloadTasks.processingUri,null,false);
        }
        // Processors read taskId right after this call for onTaskStarted. If the insert yields no
        // Uri, the id keeps its previous value.
        if (uri != null) {
            task.taskId = (int) ContentUris.parseId(uri);
        }
    }

    /**
     * 重新排入传输队列
     */
    void requeueTask(TransferTask task, int taskPriority) {
        ContentValues values = new ContentValues();
        // Resets state to 100, rate to 0 and the date to now. decideType maps state 100 to column
        // 1.
        values.put("state", 100);
        values.put("rate", 0);
        values.put("date", System.currentTimeMillis());
        // A priority of zero or below leaves the stored priority unchanged.
        if (taskPriority > 0) {
            values.put("priority", taskPriority);
        }
        taskStore.updateTaskValues(
                BaseApplication.getAppContext().getContentResolver(),
                null, task.taskId, values);
    }
}
