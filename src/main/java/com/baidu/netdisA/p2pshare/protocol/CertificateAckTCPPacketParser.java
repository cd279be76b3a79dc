/*
 * Lets protobuf's AbstractParser read a CertificateAckTCPPacket: its parseFrom variants reach the
 * message through parsePartialFrom here.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one CertificateAckTCPPacket through its parsing constructor. */
final class CertificateAckTCPPacketParser extends AbstractParser<P2PShareCommand$CertificateAckTCPPacket> {
    public P2PShareCommand$CertificateAckTCPPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The message constructor decodes the fields; required fields are checked later by
        // AbstractParser's parseFrom, not at this partial step.
        return new P2PShareCommand$CertificateAckTCPPacket(input, extensionRegistry);
    }
}
