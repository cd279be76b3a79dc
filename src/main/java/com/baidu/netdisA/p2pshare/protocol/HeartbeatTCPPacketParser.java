/*
 * Gives protobuf's AbstractParser its decoding step for HeartbeatTCPPacket; the inherited
 * parseFrom variants build on parsePartialFrom here.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one HeartbeatTCPPacket through its parsing constructor. */
final class HeartbeatTCPPacketParser extends AbstractParser<P2PShareCommand$HeartbeatTCPPacket> {
    public P2PShareCommand$HeartbeatTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The message constructor decodes the fields; required fields are checked later by
        // AbstractParser's parseFrom, not at this partial step.
        return new P2PShareCommand$HeartbeatTCPPacket(input, extensionRegistry);
    }
}
