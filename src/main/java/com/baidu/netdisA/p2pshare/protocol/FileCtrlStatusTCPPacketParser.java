/*
 * Lets protobuf's AbstractParser read a FileCtrlStatusTCPPacket: its parseFrom variants reach the
 * message through parsePartialFrom here.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one FileCtrlStatusTCPPacket through its parsing constructor. */
final class FileCtrlStatusTCPPacketParser extends AbstractParser<P2PShareCommand$FileCtrlStatusTCPPacket> {
    public P2PShareCommand$FileCtrlStatusTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The constructor reads the fields from the stream; missing required fields are reported
        // later by AbstractParser's parseFrom, not here.
        return new P2PShareCommand$FileCtrlStatusTCPPacket(input, extensionRegistry);
    }
}
