/*
 * Task listener attached to the cancel path of the download dialog callback. Its handling matches
 * the confirm-path listener, inserting each created CloudP2pDownloadTask with its code under the
 * presenter's user id.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.CloudP2pDownloadTask;

/**
* 下载相关监听器
*
* @file    MboxObjectSecondDownloadProcessListener
* @detail  下载相关监听器
*/
class MboxObjectSecondDownloadProcessListener implements OnProcessListener {
    final MboxObjectDownloadDialogCallback mdb;

    MboxObjectSecondDownloadProcessListener(MboxObjectDownloadDialogCallback mdb) {
        this.mdb = mdb;
    }

    @Override
    public void onTaskStarted(int progress) {

    }

    @Override
    public void onTaskCreated(int code, TransferItem transferItem) {
        // Null or other item types skip the insert.
        if (null != transferItem && transferItem instanceof CloudP2pDownloadTask) {
            CloudP2pDownloadTask serverDownloadTask = (CloudP2pDownloadTask) transferItem;
            // A new provider helper is built for each created task.
            new CloudP2PProviderHelper(mdb.presenter.selfUk).insertTransferTask(mdb.presenter.activity.getContentResolver(), serverDownloadTask, code);
        }
    }
}
