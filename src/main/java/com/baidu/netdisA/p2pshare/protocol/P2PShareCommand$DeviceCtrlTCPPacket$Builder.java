/*
 * Accumulates a DeviceCtrlTCPPacket: a sendFrom string, a repeated sendTo list and an event of
 * type CtrlType. Presence bits in bitField0_ cover only the singular fields, 0x1 for sendFrom and
 * 0x2 for event; sendTo has no bit and may stay empty. sendFrom_ is held as a String or ByteString
 * and converted lazily by its getters, while each sendTo entry is stored as a String.
 * isInitialized demands sendFrom and event, and the list is optional.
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
 * Builder of DeviceCtrlTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$DeviceCtrlTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$DeviceCtrlTCPPacket, P2PShareCommand$DeviceCtrlTCPPacket$Builder> {
    private int bitField0_;
    private Object sendFrom_ = "";
    /**
     * Owned by the builder and replaced, not emptied, by clear and clearSendTo.
     */
    private List<String> sendTo_ = new ArrayList<String>();
    /**
     * LIGHT doubles as the unset value; hasEvent, not the value, tells a set LIGHT from an unset
     * one.
     */
    private P2PShareCommand$DeviceCtrlTCPPacket$CtrlType event_ = P2PShareCommand$DeviceCtrlTCPPacket$CtrlType.LIGHT;

    private P2PShareCommand$DeviceCtrlTCPPacket$Builder() {
    }

    static P2PShareCommand$DeviceCtrlTCPPacket$Builder create() {
        return new P2PShareCommand$DeviceCtrlTCPPacket$Builder();
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder clear() {
        super.clear();
        sendFrom_ = "";
        sendTo_ = new ArrayList<String>();
        event_ = P2PShareCommand$DeviceCtrlTCPPacket$CtrlType.LIGHT;
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$DeviceCtrlTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$DeviceCtrlTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$DeviceCtrlTCPPacket build() {
        P2PShareCommand$DeviceCtrlTCPPacket result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket buildPartial() {
        P2PShareCommand$DeviceCtrlTCPPacket result = new P2PShareCommand$DeviceCtrlTCPPacket(this);
        result.sendFrom_ = sendFrom_;
        // The message gets its own LazyStringArrayList filled from the current entries behind a
        // read-only wrapper, so adding to this builder after buildPartial leaves that message's
        // list as it was.
        result.sendTo_ = new UnmodifiableLazyStringList(new LazyStringArrayList(sendTo_));
        result.event_ = event_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder mergeFrom(P2PShareCommand$DeviceCtrlTCPPacket other) {
        if (other == P2PShareCommand$DeviceCtrlTCPPacket.getDefaultInstance()) return this;
        if (other.hasSendFrom()) {
            bitField0_ |= 0x00000001;
            // Copied as stored, String or ByteString, without conversion.
            sendFrom_ = other.sendFrom_;
        }
        // Repeated entries are appended, never replaced: merging [a, b] into a builder holding [a]
        // gives [a, a, b].
        sendTo_.addAll(other.getSendToList());
        if (other.hasEvent()) {
            // event goes through setEvent only when the other message has it, so an unset event
            // there cannot reset a set one here.
            setEvent(other.getEvent());
        }
        return this;
    }

    public final boolean isInitialized() {
        if (!hasSendFrom()) {
            return false;
        }
        if (!hasEvent()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$DeviceCtrlTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$DeviceCtrlTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // Fields parsed before a failure are still merged in by the finally block; the
            // exception then propagates.
            parsedMessage = (P2PShareCommand$DeviceCtrlTCPPacket) e.getUnfinishedMessage();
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
        // Decodes a ByteString once and caches the String in sendFrom_, so the next read takes the
        // first branch.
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

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder setSendFrom(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder setSendFromBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder clearSendFrom() {
        bitField0_ &= ~0x00000001;
        sendFrom_ = getDefaultInstanceForType().getSendFrom();
        return this;
    }

    public List<String> getSendToList() {
        // A read-only view of the current list; after clearSendTo swaps in a new list, an earlier
        // view keeps showing the old entries.
        return Collections.unmodifiableList(sendTo_);
    }

    public int getSendToCount() {
        return sendTo_.size();
    }

    public String getSendTo(int index) {
        return sendTo_.get(index);
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder setSendTo(int index, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // ArrayList.set needs an existing index, so with two entries index 2 throws
        // IndexOutOfBoundsException; use addSendTo to grow the list.
        sendTo_.set(index, value);
        return this;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder addSendTo(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        sendTo_.add(value);
        return this;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder addSendToBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Decoded to a String at once, unlike setSendFromBytes, which keeps the ByteString.
        sendTo_.add(value.toStringUtf8());
        return this;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder addAllSendTo(Iterable<? extends String> values) {
        // Each element passes through addSendTo, so a null partway stops with NullPointerException
        // after the earlier elements have been added.
        for (String value : values) {
            addSendTo(value);
        }
        return this;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder clearSendTo() {
        sendTo_ = new ArrayList<String>();
        return this;
    }

    public boolean hasEvent() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$CtrlType getEvent() {
        return event_;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder setEvent(P2PShareCommand$DeviceCtrlTCPPacket$CtrlType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Null is refused, so a present event always holds a real CtrlType.
        event_ = value;
        bitField0_ |= 0x00000002;
        return this;
    }

    public P2PShareCommand$DeviceCtrlTCPPacket$Builder clearEvent() {
        // Back to LIGHT with the 0x2 bit cleared, so isInitialized fails until an event is set
        // again.
        event_ = P2PShareCommand$DeviceCtrlTCPPacket$CtrlType.LIGHT;
        bitField0_ &= ~0x00000002;
        return this;
    }

}
