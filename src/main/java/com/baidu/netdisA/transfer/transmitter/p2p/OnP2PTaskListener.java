package com.baidu.netdisA.transfer.transmitter.p2p;

/**
 * Told by a P2P download when P2P cannot serve it, so its task falls back to a plain download.
 */
public interface OnP2PTaskListener {

    void onP2PUnavailable(int taskId);

    void onP2PStopped(String fgid);
}
