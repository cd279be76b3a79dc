/*
 * Processes one transfer task through the fragment's transmit helper after dropping the running
 * thread to the lowest priority. It is the single-item counterpart of
 * TransferListPriorityRunnable.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.os.Process;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

class TransferTaskRunnable implements Runnable {

    final BaseTransferTask item;
    final BaseTransferListFragment fragment;

    TransferTaskRunnable(BaseTransferListFragment fragment, BaseTransferTask item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        // Applies to the thread executing run, so a reused thread keeps this priority for later
        // work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        fragment.mTransmitHelper.processItem(item);
    }
}
