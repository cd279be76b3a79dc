/*
 * Records each created download task for the fragment's user in OfflineResourceDao; task start
 * events are ignored.
 */
package com.baidu.netdisA.module.sharelink;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class DownloadOpSaveListener implements OnProcessListener {
    /**
     * Supplies the context for the database insert.
     */
    final DownloadOPFragment fragment;

    final String username;

    DownloadOpSaveListener(DownloadOPFragment f, String username) {
        fragment = f;
        this.username = username;
    }

    /**
     * Start events carry nothing to record.
     */
    @Override
    public void onTaskStarted(int taskId) {
    }

    /**
     * Null and non-DefaultDownloadTask items are skipped; each other item is inserted with its
     * taskId.
     */
    @Override
    public void onTaskCreated(int taskId, TransferItem item) {
        if (item == null || !(item instanceof DefaultDownloadTask)) {
            return;
        } else {
            DefaultDownloadTask task = (DefaultDownloadTask) item;
            // A new DAO is opened for each task under the stored username. The task's url, local
            // path, name, md5 and source type are saved with taskId, using the fragment's context
            // at that moment.
            new OfflineResourceDao(username)
                    .insertTransferFile(fragment.getContext(), taskId, task.remoteUrl,
                            task.localPath, task.fileName,
                            task.md5, task.sourceType);
            return;
        }
    }
}
