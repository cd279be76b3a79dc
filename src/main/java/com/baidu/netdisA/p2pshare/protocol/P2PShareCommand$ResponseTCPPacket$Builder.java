/*
 * Collects the fields of a response packet (sender, status, message text and recipient) and turns
 * them into an immutable ResponseTCPPacket. Each setter stores a value and raises that field's bit
 * in bitField0_. buildPartial copies the values and the bit mask into a new message, and build
 * also refuses a message that fails its own check. mergeFrom folds in a given message, or one
 * parsed from a CodedInputStream, and copies only the fields the source has set. String fields are
 * held as either String or ByteString and are converted on first read into the other form.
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
 * Builder of ResponseTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$ResponseTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$ResponseTCPPacket, P2PShareCommand$ResponseTCPPacket$Builder> {
    /**
     * Presence bits are 0x1 sendFrom, 0x2 errorNo, 0x4 msg and 0x8 sendTo. For example, after
     * setSendFrom and setSendTo the mask is 0x9, so hasMsg returns false.
     */
    private int bitField0_;
    /**
     * Each string field below holds either a String or a ByteString. The getters swap in the
     * requested form and cache it, so the stored type can change between calls.
     */
    private Object sendFrom_ = "";
    private P2PShareCommand$ResponseTCPPacket$StatusNumber errorNo_ = P2PShareCommand$ResponseTCPPacket$StatusNumber.SUCCESS;
    private Object msg_ = "";
    private Object sendTo_ = "";

    private P2PShareCommand$ResponseTCPPacket$Builder() {
    }

    static P2PShareCommand$ResponseTCPPacket$Builder create() {
        return new P2PShareCommand$ResponseTCPPacket$Builder();
    }

    /**
     * Restores every field to its default and zeroes the mask, so each has method returns false
     * afterwards.
     */
    public P2PShareCommand$ResponseTCPPacket$Builder clear() {
        super.clear();
        sendFrom_ = "";
        errorNo_ = P2PShareCommand$ResponseTCPPacket$StatusNumber.SUCCESS;
        msg_ = "";
        sendTo_ = "";
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder clone() {
        // Copies by building a partial message from the current state and merging it into a fresh
        // builder, so only fields whose bit is set carry over.
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$ResponseTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$ResponseTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$ResponseTCPPacket build() {
        P2PShareCommand$ResponseTCPPacket result = buildPartial();
        // Relies on the built message's own isInitialized. When that reports false, the library's
        // uninitialized-message exception is thrown instead of returning the message.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$ResponseTCPPacket buildPartial() {
        // The bit mask is copied too, so the message reports the same fields as present as this
        // builder does.
        P2PShareCommand$ResponseTCPPacket result = new P2PShareCommand$ResponseTCPPacket(this);
        result.sendFrom_ = sendFrom_;
        result.errorNo_ = errorNo_;
        result.msg_ = msg_;
        result.sendTo_ = sendTo_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder mergeFrom(P2PShareCommand$ResponseTCPPacket other) {
        // The shared default instance has nothing set, so merging it is skipped outright.
        if (other == P2PShareCommand$ResponseTCPPacket.getDefaultInstance()) return this;
        if (other.hasSendFrom()) {
            // The raw stored object is copied, whether String or ByteString, so no UTF-8
            // conversion happens during the merge.
            bitField0_ |= 0x00000001;
            sendFrom_ = other.sendFrom_;
        }
        if (other.hasErrorNo()) {
            // The enum goes through its setter, which also raises bit 0x2.
            setErrorNo(other.getErrorNo());
        }
        if (other.hasMsg()) {
            bitField0_ |= 0x00000004;
            msg_ = other.msg_;
        }
        if (other.hasSendTo()) {
            bitField0_ |= 0x00000008;
            sendTo_ = other.sendTo_;
        }
        return this;
    }

    /**
     * msg is the only optional field here; sendFrom, errorNo and sendTo must each have their bit
     * set.
     */
    public final boolean isInitialized() {
        if (!hasSendFrom()) {
            return false;
        }
        if (!hasErrorNo()) {
            return false;
        }
        if (!hasSendTo()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$ResponseTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$ResponseTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error the partly decoded message is kept. The finally block then still
            // merges the fields read so far before the exception is rethrown.
            parsedMessage = (P2PShareCommand$ResponseTCPPacket) e.getUnfinishedMessage();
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
        // Decoding converts the stored bytes once and caches the String, so later calls skip the
        // conversion.
        String s = ((ByteString) ref).toStringUtf8();
        sendFrom_ = s;
        return s;
    }

    public ByteString getSendFromBytes() {
        Object ref = sendFrom_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sendFrom_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder setSendFrom(String value) {
        // Null is refused before the bit is touched, so a failed call leaves the builder
        // unchanged.
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder setSendFromBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder clearSendFrom() {
        bitField0_ &= ~0x00000001;
        // Drops the presence bit, then takes the value from the default instance rather than from
        // a literal.
        sendFrom_ = getDefaultInstanceForType().getSendFrom();
        return this;
    }

    public boolean hasErrorNo() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public P2PShareCommand$ResponseTCPPacket$StatusNumber getErrorNo() {
        return errorNo_;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder setErrorNo(P2PShareCommand$ResponseTCPPacket$StatusNumber value) {
        if (value == null) {
            throw new NullPointerException();
        }
        errorNo_ = value;
        bitField0_ |= 0x00000002;
        return this;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder clearErrorNo() {
        // SUCCESS is both the default and the only constant StatusNumber declares.
        errorNo_ = P2PShareCommand$ResponseTCPPacket$StatusNumber.SUCCESS;
        bitField0_ &= ~0x00000002;
        return this;
    }

    public boolean hasMsg() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public String getMsg() {
        Object ref = msg_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        msg_ = s;
        return s;
    }

    public ByteString getMsgBytes() {
        Object ref = msg_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            msg_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder setMsg(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        msg_ = value;
        return this;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder setMsgBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        msg_ = value;
        return this;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder clearMsg() {
        bitField0_ &= ~0x00000004;
        msg_ = getDefaultInstanceForType().getMsg();
        return this;
    }

    public boolean hasSendTo() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public String getSendTo() {
        Object ref = sendTo_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        sendTo_ = s;
        return s;
    }

    public ByteString getSendToBytes() {
        Object ref = sendTo_;
        if (ref instanceof String) {
            // Encoding caches the ByteString in place of the String, so getSendTo must decode it
            // again later.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sendTo_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder setSendTo(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        sendTo_ = value;
        return this;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder setSendToBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        sendTo_ = value;
        return this;
    }

    public P2PShareCommand$ResponseTCPPacket$Builder clearSendTo() {
        bitField0_ &= ~0x00000008;
        sendTo_ = getDefaultInstanceForType().getSendTo();
        return this;
    }

}
