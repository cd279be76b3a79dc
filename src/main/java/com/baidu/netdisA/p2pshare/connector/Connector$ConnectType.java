package com.baidu.netdisA.p2pshare.connector;

/**
 * HotSpotServerConnector reports SERVER; SocketClientConnector and HotSpotClientConnector report
 * CLIENT.
 */
public enum Connector$ConnectType {
    SERVER,
    CLIENT
}
