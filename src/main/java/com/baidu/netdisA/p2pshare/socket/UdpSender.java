/*
 * Each call starts a new thread for one UdpSendTask, so sends are not ordered and no result is
 * returned.
 */
package com.baidu.netdisA.p2pshare.socket;

/**
 * UDP方式的发送包
 *
 */
public final class UdpSender {

    public void send(String ip, int port, byte[] data){
        Thread t = new Thread(new UdpSendTask(this, data, ip, port));
        t.start();
    }
}
