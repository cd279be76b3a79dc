package com.baidu.netdisA.p2pshare.socket.status;

/**
 * A list of status codes.
 *
 */
public class StatusCodes {

    /** Shared instance for callers that reach the static getters through an object. */
    public static final StatusCodes INSTANCE = new StatusCodes();

    /**
     * TCP port of the local socket server, the same value as getCodeTimeout().
     */
    public static int getPort() {
        return getCodeTimeout();
    }

    /**
     * 连接设备时候的错误类型
     *
     * @return
     */
    public static int getCodeConnectFailed(){
        // These are fixed values that callers may compare against, so they must stay unchanged.
        return 8601;
    }

    /**
     * 客户端关闭导致超时
     *
     * @return
     */
    public static int getCodeTimeout(){
        return 8603;
    }

    /**
     * 发送文件到对方的时候，没有足够的权限
     *
     * @return
     */
    public static int getCodeSendFailed(){
        return 8609;
    }
}
