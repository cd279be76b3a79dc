/*
 * Read-only view shared by the status message and its builder: the presence check and the value of
 * status.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

public interface P2PShareCommand$CertificateAckTCPPacketOrBuilder
        extends MessageLiteOrBuilder {

    public boolean hasStatus();

    public int getStatus();
}
