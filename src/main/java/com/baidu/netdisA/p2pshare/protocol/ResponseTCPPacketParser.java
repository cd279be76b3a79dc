/*
 * Parses one ResponseTCPPacket from a coded stream by passing the stream and the extension
 * registry straight to the message's parsing constructor, which does all of the reading.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one ResponseTCPPacket through its parsing constructor. */
final class ResponseTCPPacketParser extends AbstractParser<P2PShareCommand$ResponseTCPPacket> {
    /**
     * Each call returns a new message.
     */
    public P2PShareCommand$ResponseTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new P2PShareCommand$ResponseTCPPacket(input, extensionRegistry);
    }
}
