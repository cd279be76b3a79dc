/*
 * Gathers three values for a DeviceStatusTCPPacket: a sender string (bit 0x1), a device string
 * (bit 0x2) and a status enum (bit 0x4) that starts at JOIN and resets to it. Both strings are
 * kept in whichever of the two forms, String or UTF-8 ByteString, was last set or requested, and
 * the getters convert lazily. mergeFrom copies only the fields the other packet marks present. The
 * stream variant parses and then merges, even after a parse error. isInitialized() needs all three
 * bits, and there is no nested message to check.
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
 * Builder of DeviceStatusTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$DeviceStatusTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$DeviceStatusTCPPacket, P2PShareCommand$DeviceStatusTCPPacket$Builder> {
    private int bitField0_;
    private Object sendFrom_ = "";
    private Object device_ = "";
    /**
     * JOIN is both the starting value and the value clearStatus restores, so getStatus() alone
     * cannot tell an explicit JOIN from an unset status; hasStatus() can.
     */
    private P2PShareCommand$DeviceStatusTCPPacket$Status status_ = P2PShareCommand$DeviceStatusTCPPacket$Status.JOIN;

    private P2PShareCommand$DeviceStatusTCPPacket$Builder() {
    }

    static P2PShareCommand$DeviceStatusTCPPacket$Builder create() {
        return new P2PShareCommand$DeviceStatusTCPPacket$Builder();
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder clear() {
        super.clear();
        sendFrom_ = "";
        device_ = "";
        status_ = P2PShareCommand$DeviceStatusTCPPacket$Status.JOIN;
        // Zeroing every bit makes each has*() false, so isInitialized() fails until all three
        // fields are set again.
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder clone() {
        // The clone shares the stored String or ByteString objects with this builder. Both types
        // are immutable, so later sets on either builder do not affect the other.
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$DeviceStatusTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$DeviceStatusTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$DeviceStatusTCPPacket build() {
        P2PShareCommand$DeviceStatusTCPPacket result = buildPartial();
        if (!result.isInitialized()) {
            // Fails for a packet that the message's own check finds incomplete; buildPartial()
            // skips this check.
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$DeviceStatusTCPPacket buildPartial() {
        P2PShareCommand$DeviceStatusTCPPacket result = new P2PShareCommand$DeviceStatusTCPPacket(this);
        result.sendFrom_ = sendFrom_;
        result.device_ = device_;
        result.status_ = status_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder mergeFrom(P2PShareCommand$DeviceStatusTCPPacket other) {
        // Only the default instance object itself short-circuits; other empty packets still go
        // through each field check.
        if (other == P2PShareCommand$DeviceStatusTCPPacket.getDefaultInstance()) return this;
        if (other.hasSendFrom()) {
            // The bit and the raw stored object are copied directly, keeping whichever string form
            // the other packet holds, with no conversion.
            bitField0_ |= 0x00000001;
            sendFrom_ = other.sendFrom_;
        }
        if (other.hasDevice()) {
            bitField0_ |= 0x00000002;
            device_ = other.device_;
        }
        if (other.hasStatus()) {
            setStatus(other.getStatus());
        }
        return this;
    }

    public final boolean isInitialized() {
        // These are pure bit tests: an empty sender or device string counts as present once its
        // bit is set.
        if (!hasSendFrom()) {
            return false;
        }
        if (!hasDevice()) {
            return false;
        }
        if (!hasStatus()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$DeviceStatusTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$DeviceStatusTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // Anything parsed before the failure is merged by the finally block before the
            // exception propagates, so the builder can end up partly updated.
            parsedMessage = (P2PShareCommand$DeviceStatusTCPPacket) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasSendFrom() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public String getSendFrom() {
        Object ref = sendFrom_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // For example, after setSendFromBytes, this call decodes the bytes once and stores the
        // String, so the next call returns it without decoding.
        String s = ((ByteString) ref).toStringUtf8();
        sendFrom_ = s;
        return s;
    }

    public ByteString getSendFromBytes() {
        Object ref = sendFrom_;
        if (ref instanceof String) {
            // Encoding replaces the stored String with bytes, so a following getSendFrom() decodes
            // again.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sendFrom_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder setSendFrom(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder setSendFromBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder clearSendFrom() {
        bitField0_ &= ~0x00000001;
        // The cleared value comes from the default message, which keeps the builder and the
        // message in agreement.
        sendFrom_ = getDefaultInstanceForType().getSendFrom();
        return this;
    }

    public boolean hasDevice() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public String getDevice() {
        Object ref = device_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Uses the same lazy decode-and-cache as the sender field; the ByteString is decoded at
        // most once per stored value.
        String s = ((ByteString) ref).toStringUtf8();
        device_ = s;
        return s;
    }

    public ByteString getDeviceBytes() {
        Object ref = device_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            device_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder setDevice(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        device_ = value;
        return this;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder setDeviceBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        device_ = value;
        return this;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder clearDevice() {
        bitField0_ &= ~0x00000002;
        // Like clearSendFrom, this drops bit 0x2 before restoring the default, leaving hasDevice()
        // false.
        device_ = getDefaultInstanceForType().getDevice();
        return this;
    }

    public boolean hasStatus() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Status getStatus() {
        return status_;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder setStatus(P2PShareCommand$DeviceStatusTCPPacket$Status value) {
        // Null is refused so status_ always holds an enum constant; clearing restores JOIN rather
        // than null.
        if (value == null) {
            throw new NullPointerException();
        }
        status_ = value;
        bitField0_ |= 0x00000004;
        return this;
    }

    public P2PShareCommand$DeviceStatusTCPPacket$Builder clearStatus() {
        // Resets to JOIN, the same value the field declaration and clear() use, and drops bit 0x4.
        status_ = P2PShareCommand$DeviceStatusTCPPacket$Status.JOIN;
        bitField0_ &= ~0x00000004;
        return this;
    }

}
