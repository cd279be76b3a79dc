/*
 * Countdown callback for a socket attempt: execute reports a timeout to the connector's listener
 * unless the connector has already received a message.
 */
package com.baidu.netdisA.p2pshare.connector;

import com.baidu.netdisA.transfer.transmitter.util.RepeatableTask;

class TryConnectTimeoutCallback extends RepeatableTask {
    final TryConnectThread owner;
    TryConnectTimeoutCallback(TryConnectThread thread) {
        super();
        this.owner = thread;
    }
    @Override
    public void execute() {
        if (!owner.owner.connectSucceeded) {
            if( owner.owner.listener != null) {
				owner.owner.listener.onConnectTimeout();
			}
        }
    }
}
