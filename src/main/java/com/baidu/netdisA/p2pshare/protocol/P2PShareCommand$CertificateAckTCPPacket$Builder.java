/*
 * Collects the single status field of a CertificateAckTCPPacket before the message is made. Bit
 * 0x1 of bitField0_ records whether status was set, so a value of 0 that was set still counts as
 * present, and buildPartial copies both the value and the bit into the new message. build adds an
 * initialization check on top of buildPartial, while clone and the stream mergeFrom both go
 * through the message-level mergeFrom, which copies status only when the source has it.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of CertificateAckTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$CertificateAckTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$CertificateAckTCPPacket, P2PShareCommand$CertificateAckTCPPacket$Builder> {
    /**
     * Presence bits: 0x1 means status was set; hasStatus and isInitialized read only this bit,
     * never the value.
     */
    private int bitField0_;
    private int status_ = 0;

    private P2PShareCommand$CertificateAckTCPPacket$Builder() {
    }

    static P2PShareCommand$CertificateAckTCPPacket$Builder create() {
        return new P2PShareCommand$CertificateAckTCPPacket$Builder();
    }

    public P2PShareCommand$CertificateAckTCPPacket$Builder clear() {
        super.clear();
        status_ = 0;
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$CertificateAckTCPPacket$Builder clone() {
        // Copies by building a partial message and merging it into a fresh builder, so an unset
        // status stays unset in the copy.
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$CertificateAckTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$CertificateAckTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$CertificateAckTCPPacket build() {
        P2PShareCommand$CertificateAckTCPPacket result = buildPartial();
        // build refuses a result that the message reports as uninitialized; buildPartial returns
        // the same result unchecked.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$CertificateAckTCPPacket buildPartial() {
        P2PShareCommand$CertificateAckTCPPacket result = new P2PShareCommand$CertificateAckTCPPacket(this);
        result.status_ = status_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$CertificateAckTCPPacket$Builder mergeFrom(P2PShareCommand$CertificateAckTCPPacket other) {
        // Skipping the shared default instance is a shortcut: it has no present fields, so merging
        // it would change nothing.
        if (other == P2PShareCommand$CertificateAckTCPPacket.getDefaultInstance()) return this;
        if (other.hasStatus()) {
            setStatus(other.getStatus());
        }
        return this;
    }

    public final boolean isInitialized() {
        if (!hasStatus()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$CertificateAckTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$CertificateAckTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$CertificateAckTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // Even when parsing fails, the fields read before the error are merged in by the
            // finally block before the exception propagates.
            parsedMessage = (P2PShareCommand$CertificateAckTCPPacket) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasStatus() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public int getStatus() {
        return status_;
    }

    public P2PShareCommand$CertificateAckTCPPacket$Builder setStatus(int value) {
        status_ = value;
        // The bit is set whatever the value, so setStatus(0) satisfies isInitialized.
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$CertificateAckTCPPacket$Builder clearStatus() {
        status_ = 0;
        bitField0_ &= ~0x00000001;
        return this;
    }

}
