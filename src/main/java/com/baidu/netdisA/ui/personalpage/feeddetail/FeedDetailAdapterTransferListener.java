/*
 * Receives transfer events for the feed detail list. When a download task is created, it writes
 * the task's remote URL, local path, name, md5 and source type to the offline resource table for
 * the user key. Start events are ignored.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class FeedDetailAdapterTransferListener implements OnProcessListener {

    FeedDetailAdapterTransferListener(FeedDetailAdapter adapter, String userKey) {
        this.adapter = adapter;
        this.userKey = userKey;
    }

    @Override
    public void onTaskStarted(int taskId) {
    }

    @Override
    public void onTaskCreated(int taskId, TransferItem item) {
        // Null items and TransferItem kinds other than DefaultDownloadTask write nothing. The
        // table is written with the application context, not one taken from the adapter.
        if(item != null && (item instanceof DefaultDownloadTask)){
            // Stored under the user key fixed at construction, with the callback's task id passed
            // through unchanged.
            DefaultDownloadTask downloadTask = (DefaultDownloadTask)item;
            (new OfflineResourceDao(userKey)).insertTransferFile(BaseApplication.getAppContext(),  taskId, downloadTask.remoteUrl, downloadTask.localPath, downloadTask.fileName, downloadTask.md5, downloadTask.sourceType);
        }
    }

    final FeedDetailAdapter adapter;
    final String userKey;
}
