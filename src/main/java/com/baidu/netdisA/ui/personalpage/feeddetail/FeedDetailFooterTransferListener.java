/*
 * Writes each created download task into the offline resource table under the user key given at
 * construction. It stores the task's remote URL, local path, name, md5 and source type, and
 * ignores start events.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class FeedDetailFooterTransferListener implements OnProcessListener {

    FeedDetailFooterTransferListener(FeedDetailFooterFragment fragment, String userKey) {
        owner = fragment;
        this.userKey = userKey;
    }

    @Override
    public void onTaskStarted(int taskId) {
    }

    @Override
    public void onTaskCreated(int taskId, TransferItem item) {
        // Null items and other TransferItem kinds are skipped.
        if(item != null && (item instanceof DefaultDownloadTask)){
            // Unlike the adapter's listener, which uses the application context, this one takes
            // its context from the footer fragment at the moment the task is created.
            DefaultDownloadTask downloadTask = (DefaultDownloadTask)item;
            (new OfflineResourceDao(userKey)).insertTransferFile(owner.getContext(), taskId,downloadTask.remoteUrl, downloadTask.localPath, downloadTask.fileName, downloadTask.md5, downloadTask.sourceType);
        }
    }

    final FeedDetailFooterFragment owner;
    final String userKey;
}
