/*
 * Processes a batch of transfer items through the fragment's transmit helper on whatever thread
 * runs it, without changing that thread's priority.
 */
package com.baidu.netdisA.p2pshare.ui;

import java.util.ArrayList;

class TransferListRunnable implements Runnable {

    final ArrayList items;
    final BaseTransferListFragment fragment;

    TransferListRunnable(BaseTransferListFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.mTransmitHelper.processItems(items);
    }
}
