/*
 * Drops the thread running it to the lowest priority, then sends a pause command for the receive
 * task through the fragment's transmit helper.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.os.Process;

import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;

class TransmitStartRunnable implements Runnable {
    final P2PShareTransferListFragment fragment;

    final ReceiveTransferTask task;

    TransmitStartRunnable(P2PShareTransferListFragment fragment,
                                 ReceiveTransferTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        fragment.mTransmitHelper.sendPauseCommand(task);
    }
}
