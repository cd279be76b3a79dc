package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by the message and its builder. Unset fields return defaults, so use has* to
 * test presence.
 */
public interface P2PShareCommand$DeviceIdentityTCPPacketOrBuilder extends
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
     * required bytes signKey = 2;
     */
    boolean hasSignKey();
    /**
     * required bytes signKey = 2;
     */
    ByteString getSignKey();
}
