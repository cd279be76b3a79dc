/*
 * Thread started by BaseTransmitter.disconnectPeers. It asks the transmitter's DAO, with the
 * transmitter's context, to pause active transfers for the given device ids, and appends the
 * returned count and the ids to a message string.
 */
package com.baidu.netdisA.p2pshare.transmit;

import java.util.ArrayList;

class DisconnectThread extends Thread {
    final ArrayList list;
    final BaseTransmitter transmitter;

    DisconnectThread(BaseTransmitter transmitter, ArrayList list) {
        this.transmitter = transmitter;
        this.list = list;
    }

    @Override
    public void run() {
        int affect = transmitter.provider.pauseActiveIn(transmitter.context, list);
        StringBuilder sb = new StringBuilder();
        sb.append("updateToDisconnectState ");
        sb.append(affect);
        sb.append(" ");
        sb.append(list.toString());
    }
}
