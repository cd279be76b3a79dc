/*
 * Runnable that, when run, passes its raw item set and single receiver unchanged to sendSingleFile
 * on the fragment's mTransmitHelper.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;

import java.util.Set;

class P2PShareTransmitTask implements Runnable {

    final P2PShareInBoxFragment fragment;
    final Set items;
    final TransmitFileInfo receiver;

    P2PShareTransmitTask(P2PShareInBoxFragment fragment,
                         Set items, TransmitFileInfo receiver) {
        this.fragment = fragment;
        this.items = items;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.fragment.mTransmitHelper.sendSingleFile(items, receiver);
    }
}
