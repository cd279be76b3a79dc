/*
 * Lets protobuf's AbstractParser read a HelloTCPPacket: its parseFrom variants reach the message
 * through parsePartialFrom here.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one HelloTCPPacket through its parsing constructor. */
final class HelloTCPPacketParser extends AbstractParser<P2PShareCommand$HelloTCPPacket> {
    public P2PShareCommand$HelloTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Field decoding lives in the message constructor; this partial step skips the
        // required-field check that AbstractParser's parseFrom performs.
        return new P2PShareCommand$HelloTCPPacket(input, extensionRegistry);
    }
}
