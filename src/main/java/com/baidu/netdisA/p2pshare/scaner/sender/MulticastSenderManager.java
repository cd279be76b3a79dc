/*
 * Owns at most one MulticastSenderThread. startSender creates and starts it, and throws if one
 * already exists. stopSender signals it and drops the reference without waiting, so a later start
 * can create a new one.
 */
package com.baidu.netdisA.p2pshare.scaner.sender;

public class MulticastSenderManager {

    private MulticastSenderThread sender;

    public MulticastSenderManager(){
    }

    public void stopSender() {
        if (sender != null) {
            sender.stopSending();
            sender = null;
        }
    }

    public void startSender(String localIp) {
        if (sender != null) {
            throw new IllegalStateException("MulticastbroadcastSender Thread is NOT NULL");
        }
        if (sender == null) {
            sender = new MulticastSenderThread(this, localIp);
            sender.start();
        }
    }
}
