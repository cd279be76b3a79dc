/*
 * Stores each cloud p2p download task created on the download dialog's confirm path into the
 * provider, using the account and context of the dialog's fragment.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.CloudP2pDownloadTask;

/**
 * 下载任务回调
 */
class FileDownloadProcessListener implements OnProcessListener {

    final FileDownloadDialogCallback owner;

    FileDownloadProcessListener(FileDownloadDialogCallback fileDownloadDialogCallback) {
        this.owner = fileDownloadDialogCallback;
    }

    @Override
    public void onTaskStarted(int progress) {

    }

    @Override
    public void onTaskCreated(int reason, TransferItem item) {
        // Null items and items that are not a CloudP2pDownloadTask are skipped; the reason code
        // goes to insertTransferTask unchanged.
        if (item != null && item instanceof CloudP2pDownloadTask) {
            CloudP2pDownloadTask downloadItem = (CloudP2pDownloadTask) item;
            CloudP2PProviderHelper helper = new CloudP2PProviderHelper(owner.fragment.mBduss);
            helper.insertTransferTask(owner.fragment.mContext.getContentResolver(), downloadItem, reason);
        }
    }
}
