/*
 * Callbacks that connectors fire to report progress; the state codes the shown connectors send are
 * 0 on connect, 2 on disconnect, 3 on socket loss and 10 when a hotspot opens.
 */
package com.baidu.netdisA.p2pshare.connector;

import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.socket.CommandAble;

public interface ConnectStateListener {
    /**
     * 状态改变，更新UI状态
     */
    void onStateChanged(int state);

    /**
     * 连接失败
     */
    void onConnectError(int error);

    /**
     * 连接成功
     */
    void onConnected(CommandAble commandAble, NearFieldDevice mDevice);

    /**
     * 连接超时
     */
    void onConnectTimeout();
}
