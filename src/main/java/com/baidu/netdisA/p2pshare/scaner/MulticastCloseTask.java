package com.baidu.netdisA.p2pshare.scaner;

class MulticastCloseTask implements Runnable {
    final MulticastListenThread thread;

    MulticastCloseTask(MulticastListenThread target) {
        this.thread = target;
    }

    /**
     * The checks repeat because run() may null the socket between the two calls.
     */
    @Override
    public void run() {
        if (thread.socket != null) {
            thread.socket.disconnect();
        }
        if (thread.socket != null) {
            thread.socket.close();
        }
    }
}
