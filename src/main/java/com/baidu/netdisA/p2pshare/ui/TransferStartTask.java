/*
 * Runnable queued by TransferItemClickListener that asks the adapter's transmit helper to retry
 * the clicked task.
 */
package com.baidu.netdisA.p2pshare.ui;

class TransferStartTask implements Runnable {
    final TransferItemClickListener parent;

    TransferStartTask(TransferItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.adapter.mTransmitHelper.retryTask(parent.item);
    }
}
