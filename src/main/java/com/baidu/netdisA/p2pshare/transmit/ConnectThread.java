/*
 * Thread started by BaseTransmitter.connectPeers. It passes the transmitter's task count to the
 * HTTP server holder, then passes the peers' device-id list to the transmitter's onPathsDeleted
 * hook, which is empty unless a subclass overrides it.
 */
package com.baidu.netdisA.p2pshare.transmit;

import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;

import java.util.ArrayList;
import java.util.HashSet;

class ConnectThread extends Thread {
    final ArrayList list;
    final HashSet peers;
    final BaseTransmitter transmitter;

    ConnectThread(BaseTransmitter transmitter, ArrayList list, HashSet peers) {
        this.transmitter = transmitter;
        this.peers = peers;
        this.list = list;
    }

    @Override
    public void run() {
        HttpServerHolder.getInstance().setTaskCount(transmitter.taskCount);

        transmitter.onPathsDeleted(list);
        StringBuilder sb = new StringBuilder("updateToConnectState ");
        sb.append(peers.toString());
    };
}
