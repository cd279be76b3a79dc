/*
 * Read-only view of the cret field shared by the message and its builder: presence, the text, and
 * the raw UTF-8 bytes.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface P2PShareCommand$CertificateTCPPacketOrBuilder
        extends MessageLiteOrBuilder {

    public boolean hasCret();
    public String getCret();
    public ByteString getCretBytes();
}
