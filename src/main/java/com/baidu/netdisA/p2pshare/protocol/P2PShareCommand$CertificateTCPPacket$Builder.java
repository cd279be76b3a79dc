/*
 * Holds the single string field cret of a CertificateTCPPacket while it is being built, with bit
 * 0x1 of bitField0_ marking it present. cret_ is stored as either a String or a UTF-8 ByteString;
 * each getter converts on demand and caches the converted form in place, so repeated reads of one
 * form need no further conversion. buildPartial and the message-level mergeFrom pass the stored
 * object across unconverted.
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
 * Builder of CertificateTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$CertificateTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$CertificateTCPPacket, P2PShareCommand$CertificateTCPPacket$Builder> {
    private int bitField0_;
    /**
     * String or ByteString; the empty-string default lets getCret work before any set.
     */
    private Object cret_ = "";

    private P2PShareCommand$CertificateTCPPacket$Builder() {
    }

    static P2PShareCommand$CertificateTCPPacket$Builder create() {
        return new P2PShareCommand$CertificateTCPPacket$Builder();
    }

    public P2PShareCommand$CertificateTCPPacket$Builder clear() {
        super.clear();
        cret_ = "";
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$CertificateTCPPacket$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$CertificateTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$CertificateTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$CertificateTCPPacket build() {
        P2PShareCommand$CertificateTCPPacket result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$CertificateTCPPacket buildPartial() {
        P2PShareCommand$CertificateTCPPacket result = new P2PShareCommand$CertificateTCPPacket(this);
        result.cret_ = cret_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$CertificateTCPPacket$Builder mergeFrom(P2PShareCommand$CertificateTCPPacket other) {
        if (other == P2PShareCommand$CertificateTCPPacket.getDefaultInstance()) return this;
        if (other.hasCret()) {
            // Takes other.cret_ as stored, String or ByteString, with no decoding; conversion
            // waits until a getter asks.
            bitField0_ |= 0x00000001;
            cret_ = other.cret_;
        }
        return this;
    }

    public final boolean isInitialized() {
        // Presence, not content, is checked: setCret("") counts as set.
        if (!hasCret()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$CertificateTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$CertificateTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$CertificateTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The part parsed before a failure is still merged by the finally block, then the
            // exception is rethrown.
            parsedMessage = (P2PShareCommand$CertificateTCPPacket) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasCret() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public String getCret() {
        Object ref = cret_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Example: after setCretBytes with the bytes of "ab", the first getCret decodes them and
        // replaces cret_ with "ab", so the next call takes the String branch.
        String s = ((ByteString) ref).toStringUtf8();
        cret_ = s;
        return s;
    }

    public ByteString getCretBytes() {
        Object ref = cret_;
        if (ref instanceof String) {
            // The mirror case: a String is encoded once and the ByteString is kept, so
            // getCretBytes followed by getCret decodes again.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            cret_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$CertificateTCPPacket$Builder setCret(String value) {
        // Null is rejected before any state changes, so a failed call leaves both the value and
        // the presence bit as they were.
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        cret_ = value;
        return this;
    }

    public P2PShareCommand$CertificateTCPPacket$Builder setCretBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        cret_ = value;
        return this;
    }

    public P2PShareCommand$CertificateTCPPacket$Builder clearCret() {
        bitField0_ &= ~0x00000001;
        // Resets to whatever the default instance reports for cret and drops the presence bit, so
        // isInitialized turns false.
        cret_ = getDefaultInstanceForType().getCret();
        return this;
    }

}
