/*
 * Parses one SendFileTCPPacket from a coded stream by passing the stream and the extension
 * registry straight to the message's parsing constructor, which does all of the reading.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one SendFileTCPPacket through its parsing constructor. */
final class SendFileTCPPacketParser extends AbstractParser<P2PShareCommand$SendFileTCPPacket> {
    /**
     * Each call returns a new message.
     */
    public P2PShareCommand$SendFileTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new P2PShareCommand$SendFileTCPPacket(input, extensionRegistry);
    }
}
