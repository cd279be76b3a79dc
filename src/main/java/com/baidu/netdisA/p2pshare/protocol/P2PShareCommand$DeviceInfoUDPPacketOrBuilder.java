package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by the message and its builder. ownerIp can be read as a String or as raw
 * bytes, and has* tests presence.
 */
public interface P2PShareCommand$DeviceInfoUDPPacketOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * required .P2PShareCommand$DeviceUnit device = 1;
     */
    boolean hasDevice();
    /**
     * required .P2PShareCommand$DeviceUnit device = 1;
     */
    P2PShareCommand$DeviceUnit getDevice();

    /**
     * required string ownerIp = 2;
     */
    boolean hasOwnerIp();
    /**
     * required string ownerIp = 2;
     */
    String getOwnerIp();
    /**
     * required string ownerIp = 2;
     */
    ByteString getOwnerIpBytes();

    /**
     * required int32 ownerPort = 3;
     */
    boolean hasOwnerPort();
    /**
     * required int32 ownerPort = 3;
     */
    int getOwnerPort();
}
