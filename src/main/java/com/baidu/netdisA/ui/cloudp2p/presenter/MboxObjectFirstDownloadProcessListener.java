/*
 * Task listener attached to the confirm path of the download dialog callback. It inserts each
 * created CloudP2pDownloadTask into the provider with its result code, using the callback's
 * presenter for the user id and content resolver.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.CloudP2pDownloadTask;

/**
 * 下载相关监听器
 *
 * @file    MboxObjectFirstDownloadProcessListener
 * @detail  下载相关监听器
 */
class MboxObjectFirstDownloadProcessListener implements OnProcessListener {
    final MboxObjectDownloadDialogCallback mdb;

    MboxObjectFirstDownloadProcessListener(MboxObjectDownloadDialogCallback mdb) {
        this.mdb = mdb;
    }
    
    @Override
    public void onTaskStarted(int progress) {

    }

    @Override
    public void onTaskCreated(int code, TransferItem transferItem) {
        // Null or non-CloudP2pDownloadTask items skip the insert.
        if (null != transferItem && transferItem instanceof CloudP2pDownloadTask) {
            CloudP2pDownloadTask serverDownloadTask = (CloudP2pDownloadTask) transferItem;
            new CloudP2PProviderHelper(mdb.presenter.selfUk).insertTransferTask(mdb.presenter.activity.getContentResolver(), serverDownloadTask, code);
        }
    }
}
