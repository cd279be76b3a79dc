/*
 * Processes a batch of transfer items through the fragment's transmit helper. It first drops the
 * running thread to the lowest priority, so the batch yields to the UI thread.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.os.Process;

import java.util.ArrayList;

class TransferListPriorityRunnable implements Runnable {

    final ArrayList items;
    final BaseTransferListFragment fragment;

    TransferListPriorityRunnable(BaseTransferListFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        fragment.mTransmitHelper.processItems(items);
    }
}
