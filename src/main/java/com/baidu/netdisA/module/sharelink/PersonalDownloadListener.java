/*
 * Used on the cancel path of the download dialog. It stores each created DefaultDownloadTask in
 * OfflineResourceDao under the given username, and ignores other items and start events.
 */
package com.baidu.netdisA.module.sharelink;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

/**
 * 将处理完成的下载任务记录插入数据库
 */

 class PersonalDownloadListener implements OnProcessListener {
    final DownloadOpCallback callback;

    final String username;

    PersonalDownloadListener(DownloadOpCallback callback, String username) {
        this.callback = callback;
        this.username = username;
    }

    @Override
    public void onTaskStarted(int taskId) {
    }

    @Override
    public void onTaskCreated(int taskId, TransferItem item) {
        if (item == null || !(item instanceof DefaultDownloadTask)) {
            return;
        } else {
            DefaultDownloadTask task = (DefaultDownloadTask) item;
            // The context comes from the callback's fragment at the time the task is created, and
            // each call opens a fresh DAO for username.
            new OfflineResourceDao(username)
                    .insertTransferFile(callback.downloadOp.getContext(), taskId, task.remoteUrl,
                            task.localPath, task.fileName,
                            task.md5, task.sourceType);
            return;
        }
    }
}
