/*
 * Download process listener that stores each created task that is a CloudP2pDownloadTask. It saves
 * the task with its result code through a provider helper scoped to the presenter's own user id,
 * using the activity's content resolver.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.CloudP2pDownloadTask;

/**
 * 下载相关监听器
 *
 * @file    MboxObjectDownloadProcessListener
 * @detail  下载相关监听器
 */
class MboxObjectDownloadProcessListener implements OnProcessListener {
    final MboxObjectOperatorPresenter presenter;

    MboxObjectDownloadProcessListener(MboxObjectOperatorPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Start progress is not tracked here.
     */
    @Override
    public void onTaskStarted(int progress) {

    }

    @Override
    public void onTaskCreated(int code, TransferItem transferItem) {
        // Items of other types, and null, are not recorded.
        if (null != transferItem && transferItem instanceof CloudP2pDownloadTask) {
            CloudP2pDownloadTask serverDownloadTask = (CloudP2pDownloadTask) transferItem;
            new CloudP2PProviderHelper(presenter.selfUk).insertTransferTask(presenter.activity.getContentResolver(), serverDownloadTask, code);
        }
    }
}
