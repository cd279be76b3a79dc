/*
 * Runnable queued by TransferItemClickListener that sends a pause command for the clicked task
 * through the adapter's transmit helper.
 */
package com.baidu.netdisA.p2pshare.ui;

class TransferStopTask implements Runnable {
    final TransferItemClickListener parent;

    TransferStopTask(TransferItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.adapter.mTransmitHelper.sendPauseCommand(parent.item);
    }
}
