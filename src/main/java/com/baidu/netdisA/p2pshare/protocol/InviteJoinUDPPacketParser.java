/*
 * Gives protobuf's AbstractParser its decoding step for InviteJoinUDPPacket; the inherited
 * parseFrom variants build on parsePartialFrom here.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one InviteJoinUDPPacket through its parsing constructor. */
final class InviteJoinUDPPacketParser extends AbstractParser<P2PShareCommand$InviteJoinUDPPacket> {
    public P2PShareCommand$InviteJoinUDPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The constructor reads the fields from the stream; missing required fields are reported
        // later by AbstractParser's parseFrom, not here.
        return new P2PShareCommand$InviteJoinUDPPacket(input, extensionRegistry);
    }
}
