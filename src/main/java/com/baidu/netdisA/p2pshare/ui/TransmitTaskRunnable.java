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
        // Same lowest priority as the start path, but calls runTransmit instead of startTransmit.
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        fragment.mTransmitHelper.runTransmit(task);
    }
}
