/*
 * Task behind ServerConnector's connect countdown: when run, it reports onConnectTimeout to the
 * connector's listener unless a message has already marked the connector connected.
 */
package com.baidu.netdisA.p2pshare.connector;

import com.baidu.netdisA.transfer.transmitter.util.RepeatableTask;

class TimeoutTask extends RepeatableTask {

    final ServerConnector connector;

    TimeoutTask(ServerConnector connector) {
        this.connector = connector;
    }

    @Override
    public void execute() {
        if (!connector.connected && connector.listener != null) {
            connector.listener.onConnectTimeout();
        }
    }
}
