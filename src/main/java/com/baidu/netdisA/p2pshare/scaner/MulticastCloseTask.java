package com.baidu.netdisA.p2pshare.scaner;

import java.net.DatagramSocket;

class MulticastCloseTask implements Runnable {
    final MulticastListenThread thread;

    MulticastCloseTask(MulticastListenThread target) {
        this.thread = target;
    }

    /**
     * The socket is read once because run() may null the field at any time.
     */
    @Override
    public void run() {
        DatagramSocket socket = thread.socket;
        if (socket != null) {
            socket.disconnect();
            socket.close();
        }
    }
}
