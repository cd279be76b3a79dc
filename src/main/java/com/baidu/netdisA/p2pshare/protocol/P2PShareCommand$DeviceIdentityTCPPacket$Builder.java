/*
 * Collects a device unit and a sign-key byte string for a DeviceIdentityTCPPacket, recording in
 * bitField0_ which of the two has been set (0x1 for the device, 0x2 for the sign key). Setters and
 * merges turn bits on, and the clear methods reset the value and its bit together. Input comes
 * from another packet through mergeFrom(other), or from a wire stream that is parsed and then
 * merged the same way. build() rejects a packet that fails the message's completeness check, and
 * buildPartial() returns it without checking.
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
 * Builder of DeviceIdentityTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$DeviceIdentityTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$DeviceIdentityTCPPacket, P2PShareCommand$DeviceIdentityTCPPacket$Builder> {
    /**
     * Both bits must be set for isInitialized() to pass; a missing bit marks the field as unset
     * even though its value is still the default object.
     */
    private int bitField0_;
    private P2PShareCommand$DeviceUnit device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
    private ByteString signKey_ = ByteString.EMPTY;

    private P2PShareCommand$DeviceIdentityTCPPacket$Builder() {
    }

    static P2PShareCommand$DeviceIdentityTCPPacket$Builder create() {
        return new P2PShareCommand$DeviceIdentityTCPPacket$Builder();
    }

    public P2PShareCommand$DeviceIdentityTCPPacket$Builder clear() {
        super.clear();
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        signKey_ = ByteString.EMPTY;
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$DeviceIdentityTCPPacket$Builder clone() {
        // Takes a partial snapshot and replays it into a fresh builder, so an incomplete builder
        // can still be cloned. Only fields whose bits are set in the snapshot are copied; unset
        // fields stay at their defaults.
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$DeviceIdentityTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$DeviceIdentityTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$DeviceIdentityTCPPacket build() {
        P2PShareCommand$DeviceIdentityTCPPacket result = buildPartial();
        if (!result.isInitialized()) {
            // Raised when the built message fails its own required-field check; buildPartial()
            // gives the same message with no check.
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$DeviceIdentityTCPPacket buildPartial() {
        P2PShareCommand$DeviceIdentityTCPPacket result = new P2PShareCommand$DeviceIdentityTCPPacket(this);
        result.device_ = device_;
        result.signKey_ = signKey_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$DeviceIdentityTCPPacket$Builder mergeFrom(P2PShareCommand$DeviceIdentityTCPPacket other) {
        // Only this exact default instance is skipped; any other message, even an empty one, still
        // goes through the field checks below.
        if (other == P2PShareCommand$DeviceIdentityTCPPacket.getDefaultInstance()) return this;
        if (other.hasDevice()) {
            // Merges rather than replaces, so fields already set on this builder's unit survive
            // unless the incoming unit also sets them.
            mergeDevice(other.getDevice());
        }
        if (other.hasSignKey()) {
            setSignKey(other.getSignKey());
        }
        return this;
    }

    public final boolean isInitialized() {
        if (!hasDevice()) {
            return false;
        }
        if (!hasSignKey()) {
            return false;
        }
        // Both bits have passed by this point, so hasDevice() is already true here; the nested
        // unit must still pass its own check.
        if (hasDevice() && !getDevice().isInitialized()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$DeviceIdentityTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$DeviceIdentityTCPPacket parsedMessage = null;
        try {
            // Required fields are not enforced while parsing, so completeness is checked later, by
            // build().
            parsedMessage = P2PShareCommand$DeviceIdentityTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // Whatever was read before the error is kept for the finally block to merge, so the
            // builder can hold partial data even though the exception still propagates.
            parsedMessage = (P2PShareCommand$DeviceIdentityTCPPacket) e.getUnfinishedMessage();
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

    public P2PShareCommand$DeviceIdentityTCPPacket$Builder setDevice(P2PShareCommand$DeviceUnit value) {
        if (value == null) {
            throw new NullPointerException();
        }
        device_ = value;
        bitField0_ |= 0x00000001;
        return this;
    }

    /**
     * build() on the given unit builder throws if that unit is incomplete, and then neither
     * device_ nor the bit changes.
     */
    public P2PShareCommand$DeviceIdentityTCPPacket$Builder setDevice(P2PShareCommand$DeviceUnit$Builder builderForValue) {
        device_ = builderForValue.build();
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$DeviceIdentityTCPPacket$Builder mergeDevice(P2PShareCommand$DeviceUnit value) {
        // A field-by-field merge happens only when a non-default unit is already set. For example,
        // a unit with deviceId "a" merged with one that carries only deviceName "b" yields a unit
        // with both fields. Otherwise the incoming unit is taken over as is.
        if (((bitField0_ & 0x00000001) == 0x00000001) && device_ != P2PShareCommand$DeviceUnit.getDefaultInstance()) {
            device_ = P2PShareCommand$DeviceUnit.newBuilder(device_).mergeFrom(value).buildPartial();
        } else {
            device_ = value;
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$DeviceIdentityTCPPacket$Builder clearDevice() {
        // Resetting to the shared default instance also means a later mergeDevice takes the
        // replace path.
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        bitField0_ &= ~0x00000001;
        return this;
    }

    public boolean hasSignKey() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public ByteString getSignKey() {
        return signKey_;
    }

    public P2PShareCommand$DeviceIdentityTCPPacket$Builder setSignKey(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        signKey_ = value;
        bitField0_ |= 0x00000002;
        return this;
    }

    public P2PShareCommand$DeviceIdentityTCPPacket$Builder clearSignKey() {
        // The value and its bit are reset together, so hasSignKey() reads false and getSignKey()
        // returns the empty byte string.
        signKey_ = ByteString.EMPTY;
        bitField0_ &= ~0x00000002;
        return this;
    }

}
