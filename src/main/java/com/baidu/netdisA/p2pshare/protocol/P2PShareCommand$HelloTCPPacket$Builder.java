/*
 * Gathers a hello packet's three fields (a DeviceUnit, an int key index and an owner flag) and
 * turns them into an immutable P2PShareCommand$HelloTCPPacket. Setters and mergeDevice store a
 * value and raise its bit; clear methods restore the default value and drop the bit. build adds
 * the required-field check on top of buildPartial: device and keyIndex must be present and the
 * device itself complete. Parsing from a stream goes through the message's PARSER and ends in
 * mergeFrom(message), so parsed and hand-set fields combine.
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
 * Builder of HelloTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$HelloTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$HelloTCPPacket, P2PShareCommand$HelloTCPPacket$Builder> {
    /**
     * Bit 0x1 is device, 0x2 keyIndex, 0x4 isOwner; e.g. after setDevice and setIsOwner the word
     * is 0x5 and hasKeyIndex is false.
     */
    private int bitField0_;
    /**
     * Start values match the message's initFields, so an unset field reads the same from the
     * builder and from the built packet.
     */
    private P2PShareCommand$DeviceUnit device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
    private int keyIndex_ = 0;
    private boolean isOwner_ = false;

    private P2PShareCommand$HelloTCPPacket$Builder() {
    }

    static P2PShareCommand$HelloTCPPacket$Builder create() {
        return new P2PShareCommand$HelloTCPPacket$Builder();
    }

    public P2PShareCommand$HelloTCPPacket$Builder clear() {
        super.clear();
        // Values are reset as well as bits, so a cleared builder builds a packet equal in content
        // to the default instance.
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        keyIndex_ = 0;
        isOwner_ = false;
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$HelloTCPPacket$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$HelloTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$HelloTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$HelloTCPPacket build() {
        P2PShareCommand$HelloTCPPacket result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$HelloTCPPacket buildPartial() {
        P2PShareCommand$HelloTCPPacket result = new P2PShareCommand$HelloTCPPacket(this);
        result.device_ = device_;
        result.keyIndex_ = keyIndex_;
        result.isOwner_ = isOwner_;
        // The whole word goes over in one step, so hasX on the packet answers exactly as it did on
        // the builder.
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$HelloTCPPacket$Builder mergeFrom(P2PShareCommand$HelloTCPPacket other) {
        // Only fields present in other are taken: device is merged into any device already held,
        // while keyIndex and isOwner overwrite.
        if (other == P2PShareCommand$HelloTCPPacket.getDefaultInstance()) return this;
        if (other.hasDevice()) {
            mergeDevice(other.getDevice());
        }
        if (other.hasKeyIndex()) {
            setKeyIndex(other.getKeyIndex());
        }
        if (other.hasIsOwner()) {
            setIsOwner(other.getIsOwner());
        }
        return this;
    }

    public final boolean isInitialized() {
        // Same rule as the message's isInitialized, but not cached, since a builder's fields can
        // still change between calls.
        if (!hasDevice()) {
            return false;
        }
        if (!hasKeyIndex()) {
            return false;
        }
        if (hasDevice() && !getDevice().isInitialized()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$HelloTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$HelloTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$HelloTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The partly parsed packet still gets merged in the finally block, so fields read
            // before the error stay in this builder.
            parsedMessage = (P2PShareCommand$HelloTCPPacket) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasDevice() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public P2PShareCommand$DeviceUnit getDevice() {
        return device_;
    }

    public P2PShareCommand$HelloTCPPacket$Builder setDevice(P2PShareCommand$DeviceUnit value) {
        // Rejecting null here keeps device_ non-null for buildPartial and the serializer.
        if (value == null) {
            throw new NullPointerException();
        }
        device_ = value;
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$HelloTCPPacket$Builder setDevice(P2PShareCommand$DeviceUnit$Builder builderForValue) {
        // Uses build, not buildPartial, so an incomplete DeviceUnit throws here and leaves the
        // device and its bit untouched.
        device_ = builderForValue.build();
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$HelloTCPPacket$Builder mergeDevice(P2PShareCommand$DeviceUnit value) {
        // Merges only into a device that is present and not the default one; e.g. a held device
        // with field A set, merged with a value that sets B, ends up with both, the value's set
        // fields winning on overlap. Otherwise value replaces device_ outright.
        if (((bitField0_ & 0x00000001) == 0x00000001) && device_ != P2PShareCommand$DeviceUnit.getDefaultInstance()) {
            device_ = P2PShareCommand$DeviceUnit.newBuilder(device_).mergeFrom(value).buildPartial();
        } else {
            device_ = value;
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$HelloTCPPacket$Builder clearDevice() {
        // Back to the shared default device so getDevice never returns null after a clear.
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        bitField0_ &= ~0x00000001;
        return this;
    }

    public boolean hasKeyIndex() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public int getKeyIndex() {
        return keyIndex_;
    }

    public P2PShareCommand$HelloTCPPacket$Builder setKeyIndex(int value) {
        // Any int is stored, and even 0 raises bit 0x2, so hasKeyIndex tells an explicit 0 apart
        // from an unset field.
        keyIndex_ = value;
        bitField0_ |= 0x00000002;
        return this;
    }

    public P2PShareCommand$HelloTCPPacket$Builder clearKeyIndex() {
        keyIndex_ = 0;
        bitField0_ &= ~0x00000002;
        return this;
    }

    public boolean hasIsOwner() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public boolean getIsOwner() {
        return isOwner_;
    }

    public P2PShareCommand$HelloTCPPacket$Builder setIsOwner(boolean value) {
        // Setting false still raises bit 0x4, so the field is written on the wire as false instead
        // of being left out.
        isOwner_ = value;
        bitField0_ |= 0x00000004;
        return this;
    }

    public P2PShareCommand$HelloTCPPacket$Builder clearIsOwner() {
        isOwner_ = false;
        bitField0_ &= ~0x00000004;
        return this;
    }

}
