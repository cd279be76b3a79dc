/*
 * Adds one batch of shared files on UploadManager's single worker thread. It first builds the
 * provider operations for the list. Then, holding cancelledIds, it drops the batch if its id was
 * cancelled in the meantime; otherwise it applies the operations and calls the listener. The id is
 * the group id given to addUploads, and a cancelled id is removed by the first batch that matches
 * it.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.transfer.base.Processor;

import java.util.ArrayList;
import java.util.List;

class BatchUploadRunnable implements Runnable {

    final List list;
    final int uploadType;
    final long id;
    final long size;
    final boolean isGroup;
    final Processor.OnAddTaskListener listener;
    final UploadManager manager;

    BatchUploadRunnable(UploadManager uploadManager, List list, int uploadType, long id, long pendingUploadId, boolean isGroup, Processor.OnAddTaskListener onAddTaskListener) {
        this.manager = uploadManager;
        this.list = list;
        this.uploadType = uploadType;
        this.id = id;
        this.size = pendingUploadId;
        this.isGroup = isGroup;
        this.listener = onAddTaskListener;
    }

    public void run() {

        ArrayList<ContentProviderOperation> args =  manager.recordStore.buildUploadOperations(list, uploadType, id, size);
        synchronized (manager.cancelledIds) {
            if (manager.cancelledIds.contains(id)) {
                manager.cancelledIds.remove(id);
                new StringBuilder("取消上传本地分享 :").append(id);
                return;
            }
            new StringBuilder("upload:").append(id);
        }
        // This runs outside the lock, so a cancel that arrives now no longer stops this batch.
        manager.recordStore.applyOperationsAndNotify(args, uploadType, id, size);
        listener.onAddTask();
    }
    
}
