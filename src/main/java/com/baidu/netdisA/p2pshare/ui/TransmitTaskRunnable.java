package com.baidu.netdisA.p2pshare.ui;

import android.os.Process;

import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;

class TransmitTaskRunnable implements Runnable {
    final P2PShareTransferListFragment fragment;

    final ReceiveTransferTask task;

    TransmitTaskRunnable(P2PShareTransferListFragment fragment,
                                ReceiveTransferTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void run() {
        // Same lowest priority as TransmitStartRunnable, but requeues the task instead of pausing it.
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        fragment.mTransmitHelper.retryTask(task);
    }
}
