/*
 * Gives protobuf's AbstractParser the decoding step for Files, the message nested in
 * FileCtrlStatusTCPPacket, through parsePartialFrom.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one FileCtrlStatusTCPPacket.Files through its parsing constructor. */
final class FilesParser extends AbstractParser<P2PShareCommand$FileCtrlStatusTCPPacket$Files> {
    public P2PShareCommand$FileCtrlStatusTCPPacket$Files parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Field decoding lives in the message constructor; this partial step skips the
        // required-field check that AbstractParser's parseFrom performs.
        return new P2PShareCommand$FileCtrlStatusTCPPacket$Files(input, extensionRegistry);
    }
}
