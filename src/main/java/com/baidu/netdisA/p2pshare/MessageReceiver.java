package com.baidu.netdisA.p2pshare;

import com.baidu.netdisA.p2pshare.protocol.SendAble;

/**
 * 消息接收者
 * 
 */
public interface MessageReceiver {
    /**
     * 接收消息
     * 
     * @param message 收到的消息
     */
    void receiveMessage(SendAble message);
}
