/*
 * Gives protobuf's AbstractParser the decoding step for FileUnit, the message nested in
 * SendFileTCPPacket, through parsePartialFrom.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one SendFileTCPPacket.FileUnit through its parsing constructor. */
final class FileUnitParser extends AbstractParser<P2PShareCommand$SendFileTCPPacket$FileUnit> {
    public P2PShareCommand$SendFileTCPPacket$FileUnit parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The message constructor decodes the fields; required fields are checked later by
        // AbstractParser's parseFrom, not at this partial step.
        return new P2PShareCommand$SendFileTCPPacket$FileUnit(input, extensionRegistry);
    }
}
