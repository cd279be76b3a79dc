/*
 * Acts on one transfer item through the fragment's transmit helper. An item with valid equal to 1
 * is retried, and any other value sends a delete for it.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.DatalineSendTask;

class TransmitTaskRunnable implements Runnable {

    final P2PShareDataLineTranferListFragment fragment;
    final BaseTransferTask transferItem;

    TransmitTaskRunnable(P2PShareDataLineTranferListFragment fragment,
            BaseTransferTask transferItem) {
        this.fragment = fragment;
        this.transferItem = transferItem;
    }

    @Override
    public void run() {
        // The helper must be a DatalineSendTask; any other type makes this cast throw
        // ClassCastException.
        final DatalineSendTask sendTask = (DatalineSendTask) fragment.mTransmitHelper;
        if (transferItem.valid == 1) {
            sendTask.retryTask(transferItem);
        } else {
            sendTask.sendDeleteItem(transferItem);
        }
    }

}
