/*
 * Lets protobuf's AbstractParser read a DeviceUnit, the message held as device in
 * DeviceIdentityAckTCPPacket.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one DeviceUnit through its parsing constructor. */
final class DeviceUnitParser extends AbstractParser<P2PShareCommand$DeviceUnit> {
    public P2PShareCommand$DeviceUnit parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Field decoding lives in the message constructor; this partial step skips the
        // required-field check that AbstractParser's parseFrom performs.
        return new P2PShareCommand$DeviceUnit(input, extensionRegistry);
    }
}
