/*
 * Gives protobuf's AbstractParser its one decoding step for DeviceCtrlTCPPacket; the inherited
 * parseFrom variants build on parsePartialFrom here.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one DeviceCtrlTCPPacket through its parsing constructor. */
final class DeviceCtrlTCPPacketParser extends AbstractParser<P2PShareCommand$DeviceCtrlTCPPacket> {
    public P2PShareCommand$DeviceCtrlTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The constructor reads the fields from the stream; missing required fields are reported
        // later by AbstractParser's parseFrom, not here.
        return new P2PShareCommand$DeviceCtrlTCPPacket(input, extensionRegistry);
    }
}
