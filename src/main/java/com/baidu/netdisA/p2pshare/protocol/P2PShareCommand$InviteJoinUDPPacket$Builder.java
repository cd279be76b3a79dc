/*
 * Gathers an ip string and an int port, presence bits 0x1 and 0x2, and turns them into a
 * P2PShareCommand$InviteJoinUDPPacket. Both fields are required, so build fails unless each has
 * been set directly or through a merge. ip_ holds either a String or a UTF-8 ByteString and
 * changes form on demand in getIp and getIpBytes; buildPartial hands over whichever form it holds
 * at that moment. Stream input is parsed by the message's PARSER and merged through
 * mergeFrom(message).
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
 * Builder of InviteJoinUDPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$InviteJoinUDPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$InviteJoinUDPPacket, P2PShareCommand$InviteJoinUDPPacket$Builder> {
    private int bitField0_;
    /**
     * String or ByteString; e.g. setIpBytes stores bytes, and a later getIp decodes them once and
     * keeps the String in their place.
     */
    private Object ip_ = "";
    private int port_ = 0;

    private P2PShareCommand$InviteJoinUDPPacket$Builder() {
    }

    static P2PShareCommand$InviteJoinUDPPacket$Builder create() {
        return new P2PShareCommand$InviteJoinUDPPacket$Builder();
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder clear() {
        super.clear();
        ip_ = "";
        port_ = 0;
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$InviteJoinUDPPacket getDefaultInstanceForType() {
        return P2PShareCommand$InviteJoinUDPPacket.getDefaultInstance();
    }

    public P2PShareCommand$InviteJoinUDPPacket build() {
        P2PShareCommand$InviteJoinUDPPacket result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$InviteJoinUDPPacket buildPartial() {
        P2PShareCommand$InviteJoinUDPPacket result = new P2PShareCommand$InviteJoinUDPPacket(this);
        result.ip_ = ip_;
        result.port_ = port_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder mergeFrom(P2PShareCommand$InviteJoinUDPPacket other) {
        if (other == P2PShareCommand$InviteJoinUDPPacket.getDefaultInstance()) return this;
        if (other.hasIp()) {
            bitField0_ |= 0x00000001;
            // Takes other's raw ip_ rather than calling getIp, so the merge does no decoding and
            // the stored form carries over.
            ip_ = other.ip_;
        }
        if (other.hasPort()) {
            setPort(other.getPort());
        }
        return this;
    }

    public final boolean isInitialized() {
        // Both fields are required, and no nested message needs checking.
        if (!hasIp()) {
            return false;
        }
        if (!hasPort()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$InviteJoinUDPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$InviteJoinUDPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The partial packet is still merged by the finally block before the exception
            // propagates, so an ip read before the error stays here.
            parsedMessage = (P2PShareCommand$InviteJoinUDPPacket) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasIp() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public String getIp() {
        Object ref = ip_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Decodes and caches the String whether or not the bytes are valid UTF-8; malformed
        // sequences decode to replacement characters.
        String s = ((ByteString) ref).toStringUtf8();
        ip_ = s;
        return s;
    }

    public ByteString getIpBytes() {
        Object ref = ip_;
        if (ref instanceof String) {
            // Encodes once and keeps the bytes, so repeated calls reuse them.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            ip_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder setIp(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        ip_ = value;
        return this;
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder setIpBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Stores the bytes as given with no UTF-8 check; decoding waits until getIp.
        bitField0_ |= 0x00000001;
        ip_ = value;
        return this;
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder clearIp() {
        bitField0_ &= ~0x00000001;
        // Resets to the default instance's ip, the empty string that initFields sets.
        ip_ = getDefaultInstanceForType().getIp();
        return this;
    }

    public boolean hasPort() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public int getPort() {
        return port_;
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder setPort(int value) {
        // Any int is stored as it is and raises bit 0x2, so an explicit 0 still counts for
        // hasPort.
        port_ = value;
        bitField0_ |= 0x00000002;
        return this;
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder clearPort() {
        port_ = 0;
        bitField0_ &= ~0x00000002;
        return this;
    }

}
