package com.baidu.netdisA.p2pshare.socket;

public interface UDPReceiver$IUDPMessageResult {

        void onMessage(byte[] data);
    }
