/*
 * Collects a group-info packet, made up of a sender string, one owner device and a list of
 * devices, and builds the message from them. Presence of the sender and owner is tracked in
 * bitField0_, while the device list counts as present by its size. buildPartial moves values and
 * bits into a new message, and build rejects an uninitialized result. Owners arriving from another
 * message are merged into the existing owner, not replaced, and device lists are appended. Stream
 * input is parsed into a message and merged the same way.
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
 * Builder of GroupInfoTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$GroupInfoTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$GroupInfoTCPPacket, P2PShareCommand$GroupInfoTCPPacket$Builder> {
    /**
     * Presence bits: 0x1 sendFrom, 0x2 onwer.
     */
    private int bitField0_;
    private Object sendFrom_ = "";
    /**
     * Starts as the DeviceUnit default instance, so getOnwer returns that instance until an owner
     * is set.
     */
    private P2PShareCommand$DeviceUnit onwer_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
    /**
     * Mutable list owned by this builder; messages receive a copy of it.
     */
    private List<P2PShareCommand$DeviceUnit> devices_ = new ArrayList<P2PShareCommand$DeviceUnit>();

    private P2PShareCommand$GroupInfoTCPPacket$Builder() {
    }

    static P2PShareCommand$GroupInfoTCPPacket$Builder create() {
        return new P2PShareCommand$GroupInfoTCPPacket$Builder();
    }

    /**
     * Resets the owner to the default instance and replaces the device list, then clears both
     * bits.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder clear() {
        super.clear();
        sendFrom_ = "";
        onwer_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        devices_ = new ArrayList<P2PShareCommand$DeviceUnit>();
        bitField0_ = 0;
        return this;
    }

    /**
     * Copies through buildPartial, so missing required fields do not stop cloning.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$GroupInfoTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$GroupInfoTCPPacket.getDefaultInstance();
    }

    /**
     * Throws the library's uninitialized-message exception if the message is not initialized.
     */
    public P2PShareCommand$GroupInfoTCPPacket build() {
        P2PShareCommand$GroupInfoTCPPacket result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    /**
     * The devices are copied into an unmodifiable list, while onwer_ is handed over as the same
     * object.
     */
    public P2PShareCommand$GroupInfoTCPPacket buildPartial() {
        P2PShareCommand$GroupInfoTCPPacket result = new P2PShareCommand$GroupInfoTCPPacket(this);
        result.sendFrom_ = sendFrom_;
        result.onwer_ = onwer_;
        result.devices_ = Collections.unmodifiableList(new ArrayList<P2PShareCommand$DeviceUnit>(devices_));
        result.bitField0_ = bitField0_;
        return result;
    }

    /**
     * The default instance is skipped. A set owner goes through mergeOnwer, which combines it with
     * the current one, and devices are appended, so 1 existing plus 2 incoming gives 3.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder mergeFrom(P2PShareCommand$GroupInfoTCPPacket other) {
        if (other == P2PShareCommand$GroupInfoTCPPacket.getDefaultInstance()) return this;
        if (other.hasSendFrom()) {
            bitField0_ |= 0x00000001;
            sendFrom_ = other.sendFrom_;
        }
        if (other.hasOnwer()) {
            mergeOnwer(other.getOnwer());
        }
        devices_.addAll(other.getDevicesList());
        return this;
    }

    /**
     * sendFrom and onwer are required, the owner must itself be initialized, and so must every
     * device; the device list may be empty.
     */
    public final boolean isInitialized() {
        if (!hasSendFrom()) {
            return false;
        }
        if (!hasOnwer()) {
            return false;
        }
        if (hasOnwer() && !getOnwer().isInitialized()) {
            return false;
        }
        for (int i = 0; i < getDevicesCount(); i++) {
            if (!getDevices(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    public P2PShareCommand$GroupInfoTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$GroupInfoTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$GroupInfoTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The unfinished message from a failed parse is merged in the finally block before the
            // exception leaves, keeping any fields already read.
            parsedMessage = (P2PShareCommand$GroupInfoTCPPacket) e.getUnfinishedMessage();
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

    /**
     * Decodes a stored ByteString once and caches the String in sendFrom_.
     */
    public String getSendFrom() {
        Object ref = sendFrom_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        sendFrom_ = s;
        return s;
    }

    /**
     * Encodes the String to UTF-8 and caches the bytes in place of it.
     */
    public ByteString getSendFromBytes() {
        Object ref = sendFrom_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sendFrom_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$GroupInfoTCPPacket$Builder setSendFrom(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$GroupInfoTCPPacket$Builder setSendFromBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    /**
     * Restores the default instance's sender and drops bit 0x1.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder clearSendFrom() {
        bitField0_ &= ~0x00000001;
        sendFrom_ = getDefaultInstanceForType().getSendFrom();
        return this;
    }

    public boolean hasOnwer() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public P2PShareCommand$DeviceUnit getOnwer() {
        return onwer_;
    }

    /**
     * Replaces any current owner outright, unlike mergeOnwer; null is rejected.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder setOnwer(P2PShareCommand$DeviceUnit value) {
        if (value == null) {
            throw new NullPointerException();
        }
        onwer_ = value;
        bitField0_ |= 0x00000002;
        return this;
    }

    /**
     * Calls build on the device builder, so its initialization check runs before the owner is
     * stored.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder setOnwer(P2PShareCommand$DeviceUnit$Builder builderForValue) {
        onwer_ = builderForValue.build();
        bitField0_ |= 0x00000002;
        return this;
    }

    /**
     * If an owner is already set and is not the default instance, value is folded into it through
     * a DeviceUnit builder and buildPartial, so the combined owner is not checked for required
     * fields. Otherwise value simply becomes the owner. In both cases bit 0x2 is set.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder mergeOnwer(P2PShareCommand$DeviceUnit value) {
        if (((bitField0_ & 0x00000002) == 0x00000002) && onwer_ != P2PShareCommand$DeviceUnit.getDefaultInstance()) {
            onwer_ = P2PShareCommand$DeviceUnit.newBuilder(onwer_).mergeFrom(value).buildPartial();
        } else {
            onwer_ = value;
        }
        bitField0_ |= 0x00000002;
        return this;
    }

    /**
     * Returns the owner to the default instance and drops bit 0x2.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder clearOnwer() {
        onwer_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        bitField0_ &= ~0x00000002;
        return this;
    }

    /**
     * A read-only view over the live list, so later additions show through it.
     */
    public List<P2PShareCommand$DeviceUnit> getDevicesList() {
        return Collections.unmodifiableList(devices_);
    }

    public int getDevicesCount() {
        return devices_.size();
    }

    public P2PShareCommand$DeviceUnit getDevices(int index) {
        return devices_.get(index);
    }

    /**
     * Overwrites an existing position; an out-of-range index makes the ArrayList throw
     * IndexOutOfBoundsException.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder setDevices(int index, P2PShareCommand$DeviceUnit value) {
        if (value == null) {
            throw new NullPointerException();
        }
        devices_.set(index, value);
        return this;
    }

    public P2PShareCommand$GroupInfoTCPPacket$Builder addDevices(P2PShareCommand$DeviceUnit value) {
        if (value == null) {
            throw new NullPointerException();
        }
        devices_.add(value);
        return this;
    }

    /**
     * The nested build runs first, so an incomplete device throws before the list changes.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder addDevices(P2PShareCommand$DeviceUnit$Builder builderForValue) {
        devices_.add(builderForValue.build());
        return this;
    }

    /**
     * Adds one by one through addDevices, so a null element throws after the earlier elements were
     * already added.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder addAllDevices(Iterable<? extends P2PShareCommand$DeviceUnit> values) {
        for (P2PShareCommand$DeviceUnit value : values) {
            addDevices(value);
        }
        return this;
    }

    /**
     * Replaces the list with a new empty one; messages built earlier keep their own copies.
     */
    public P2PShareCommand$GroupInfoTCPPacket$Builder clearDevices() {
        devices_ = new ArrayList<P2PShareCommand$DeviceUnit>();
        return this;
    }

}
