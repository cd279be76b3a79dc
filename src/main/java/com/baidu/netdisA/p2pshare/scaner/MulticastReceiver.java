/*
 * Keeps at most one MulticastListenThread, built with this receiver so the thread can reach its
 * port and listener fields, and passes received packets with their sender address to the listener.
 * start replaces any running thread and stop ends it.
 */
package com.baidu.netdisA.p2pshare.scaner;

public class MulticastReceiver {

    /** 端口号--默认为0 */
    int port = 0;

    /**
     * 回调
     */
    MulticastResultListener resultListener;

    /**
     * 后台接收线程
     */
    private MulticastListenThread receiveThread;

    public MulticastReceiver(MulticastResultListener listener, int port) {
        resultListener = listener;
        this.port = port;
    }

    /**
     * 开始服务发现，并且监听结果
     */
    public void start() {
        // Stopping the previous thread first keeps a single listener thread per receiver, so start
        // can be called repeatedly.
        if (receiveThread != null) {
            receiveThread.stopListening();
            receiveThread = null;
        }
        receiveThread = new MulticastListenThread(this);
        receiveThread.start();
    }

    /**
     * 停止服务发现
     */
    public void stop() {
        if (receiveThread != null) {
            receiveThread.stopListening();
            receiveThread = null;
        }
    }

    public interface MulticastResultListener {
        /**
         * 返回组播消息
         *
         * @param dataBytes
         * @param hostAddress
         */
        public void onPacketReceived(byte[] dataBytes, String hostAddress);

    }
}
