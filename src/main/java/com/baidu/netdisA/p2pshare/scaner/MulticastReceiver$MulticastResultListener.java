package com.baidu.netdisA.p2pshare.scaner;

/**
 * Receives each multicast payload with its sender's host address.
 */
public interface MulticastReceiver$MulticastResultListener {
    /**
     * 返回组播消息
     *
     * @param dataBytes
     * @param hostAddress
     */
    public void onPacketReceived(byte[] dataBytes, String hostAddress);

}
