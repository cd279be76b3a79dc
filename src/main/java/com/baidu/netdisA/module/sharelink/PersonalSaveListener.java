package com.baidu.netdisA.module.sharelink;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

/**
 * 将处理完成的下载任务记录插入数据库
 */
class PersonalSaveListener implements OnProcessListener {
    final DownloadOpCallback callback;

    final String username;

    PersonalSaveListener(DownloadOpCallback callback, String username) {
        this.callback = callback;
        this.username = username;
    }

    @Override
    public void onTaskStarted(int taskId) {
    }

    /**
     * Only DefaultDownloadTask items are recorded; null and other item types are ignored. The
     * record stores taskId with the task's url, local path, name, md5 and source type, under a
     * DAO opened for username.
     */
    @Override
    public void onTaskCreated(int taskId, TransferItem item) {
        if (item == null || !(item instanceof DefaultDownloadTask)) {
            return;
        } else {
            DefaultDownloadTask task = (DefaultDownloadTask) item;
            new OfflineResourceDao(username)
                    .insertTransferFile(callback.downloadOp.getContext(), taskId, task.remoteUrl,
                            task.localPath, task.fileName,
                            task.md5, task.sourceType);
            return;
        }
    }
}
