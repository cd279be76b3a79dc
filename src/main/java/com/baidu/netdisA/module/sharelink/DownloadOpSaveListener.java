package com.baidu.netdisA.module.sharelink;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

/**
 * Records finished DefaultDownloadTask items in the same way as PersonalSaveListener, but takes
 * its context straight from the fragment instead of through DownloadOpCallback.
 */
class DownloadOpSaveListener implements OnProcessListener {
    final DownloadOPFragment fragment;

    final String username;

    DownloadOpSaveListener(DownloadOPFragment f, String username) {
        fragment = f;
        this.username = username;
    }

    @Override
    public void onTaskStarted(int i) {
    }

    /**
     * Null and non-DefaultDownloadTask items are skipped; each other item is inserted with its
     * position i.
     */
    @Override
    public void onTaskCreated(int i, TransferItem transferitem) {
        if (transferitem == null || !(transferitem instanceof DefaultDownloadTask)) {
            return;
        } else {
            DefaultDownloadTask defaultdownloadtask = (DefaultDownloadTask) transferitem;
            new OfflineResourceDao(username)
                    .insertTransferFile(fragment.getContext(), i, defaultdownloadtask.remoteUrl,
                            defaultdownloadtask.localPath, defaultdownloadtask.fileName,
                            defaultdownloadtask.md5, defaultdownloadtask.sourceType);
            return;
        }
    }
}
