/*
 * Gives protobuf's AbstractParser the decoding step for DeviceIdentityTCPPacket, which its
 * inherited parseFrom variants call through parsePartialFrom.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one DeviceIdentityTCPPacket through its parsing constructor. */
final class DeviceIdentityTCPPacketParser extends AbstractParser<P2PShareCommand$DeviceIdentityTCPPacket> {
    public P2PShareCommand$DeviceIdentityTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Field decoding lives in the message constructor; this partial step skips the
        // required-field check that AbstractParser's parseFrom performs.
        return new P2PShareCommand$DeviceIdentityTCPPacket(input, extensionRegistry);
    }
}
