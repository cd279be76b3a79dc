/*
 * Gives protobuf's AbstractParser its decoding step for DeviceStatusTCPPacket; the inherited
 * parseFrom variants build on parsePartialFrom here.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one DeviceStatusTCPPacket through its parsing constructor. */
final class DeviceStatusTCPPacketParser extends AbstractParser<P2PShareCommand$DeviceStatusTCPPacket> {
    public P2PShareCommand$DeviceStatusTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The message constructor decodes the fields; required fields are checked later by
        // AbstractParser's parseFrom, not at this partial step.
        return new P2PShareCommand$DeviceStatusTCPPacket(input, extensionRegistry);
    }
}
