/*
 * Lets protobuf's AbstractParser read a GroupInfoTCPPacket: its parseFrom variants reach the
 * message through parsePartialFrom here.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one GroupInfoTCPPacket through its parsing constructor. */
final class GroupInfoTCPPacketParser extends AbstractParser<P2PShareCommand$GroupInfoTCPPacket> {
    public P2PShareCommand$GroupInfoTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The constructor reads the fields from the stream; missing required fields are reported
        // later by AbstractParser's parseFrom, not here.
        return new P2PShareCommand$GroupInfoTCPPacket(input, extensionRegistry);
    }
}
