/*
 * Lets protobuf's AbstractParser read a CertificateTCPPacket, since its parseFrom variants reach
 * the message through parsePartialFrom below.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one CertificateTCPPacket through its parsing constructor. */
final class CertificateTCPPacketParser extends AbstractParser<P2PShareCommand$CertificateTCPPacket> {
    public P2PShareCommand$CertificateTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Field decoding lives in the message constructor; this partial step skips the
        // required-field check that AbstractParser's parseFrom performs.
        return new P2PShareCommand$CertificateTCPPacket(input, extensionRegistry);
    }
}
