/*
 * Records each cloud p2p download task created for the detail footer fragment into the provider,
 * under the fragment's account.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.CloudP2pDownloadTask;

/**
 * 下载任务回调
 */
class DownloadProcessListener implements OnProcessListener {

    final MboxDetailFooterFrament fragment;

    DownloadProcessListener(MboxDetailFooterFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskStarted(int progress) {

    }

    @Override
    public void onTaskCreated(int reason, TransferItem item) {
        // Only CloudP2pDownloadTask items are stored; null and other transfer items are ignored.
        // The reason code goes to insertTransferTask unchanged.
        if (item != null && item instanceof CloudP2pDownloadTask) {
            CloudP2pDownloadTask downloadItem = (CloudP2pDownloadTask) item;
            CloudP2PProviderHelper helper = new CloudP2PProviderHelper(fragment.mBduss);
            helper.insertTransferTask(fragment.mContext.getContentResolver(), downloadItem, reason);
        }
    }
}
