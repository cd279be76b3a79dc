/*
 * Builds a DeviceIdentityAckTCPPacket from a nested DeviceUnit device and an integer errorNo, with
 * bit 0x1 of bitField0_ marking device and bit 0x2 marking errorNo. Both are required by
 * isInitialized, which also asks the nested device whether it is initialized. Merging treats the
 * two fields differently: errorNo is overwritten by a present source value, while device is
 * combined field by field through mergeDevice unless only the default instance is held.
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
 * Builder of DeviceIdentityAckTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$DeviceIdentityAckTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$DeviceIdentityAckTCPPacket, P2PShareCommand$DeviceIdentityAckTCPPacket$Builder> {
    private int bitField0_;
    /**
     * Starts as the shared DeviceUnit default instance, which mergeDevice checks by identity.
     */
    private P2PShareCommand$DeviceUnit device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
    private int errorNo_ = 0;

    private P2PShareCommand$DeviceIdentityAckTCPPacket$Builder() {
    }

    static P2PShareCommand$DeviceIdentityAckTCPPacket$Builder create() {
        return new P2PShareCommand$DeviceIdentityAckTCPPacket$Builder();
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder clear() {
        super.clear();
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        errorNo_ = 0;
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$DeviceIdentityAckTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket build() {
        P2PShareCommand$DeviceIdentityAckTCPPacket result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket buildPartial() {
        P2PShareCommand$DeviceIdentityAckTCPPacket result = new P2PShareCommand$DeviceIdentityAckTCPPacket(this);
        // Handed over by reference, as is the device set or merged into the builder.
        result.device_ = device_;
        result.errorNo_ = errorNo_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder mergeFrom(P2PShareCommand$DeviceIdentityAckTCPPacket other) {
        if (other == P2PShareCommand$DeviceIdentityAckTCPPacket.getDefaultInstance()) return this;
        if (other.hasDevice()) {
            // A present device is merged into the one held here instead of replacing it; see
            // mergeDevice.
            mergeDevice(other.getDevice());
        }
        if (other.hasErrorNo()) {
            setErrorNo(other.getErrorNo());
        }
        return this;
    }

    public final boolean isInitialized() {
        if (!hasDevice()) {
            return false;
        }
        if (!hasErrorNo()) {
            return false;
        }
        // Runs after the presence checks, so a device that is present but itself missing required
        // fields still fails the whole packet.
        if (hasDevice() && !getDevice().isInitialized()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$DeviceIdentityAckTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$DeviceIdentityAckTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse failure the fields already read are merged by the finally block before
            // the exception continues upward.
            parsedMessage = (P2PShareCommand$DeviceIdentityAckTCPPacket) e.getUnfinishedMessage();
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

    public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder setDevice(P2PShareCommand$DeviceUnit value) {
        if (value == null) {
            throw new NullPointerException();
        }
        device_ = value;
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder setDevice(P2PShareCommand$DeviceUnit$Builder builderForValue) {
        // Whatever the nested builder's build throws propagates before device_ or the presence bit
        // changes.
        device_ = builderForValue.build();
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder mergeDevice(P2PShareCommand$DeviceUnit value) {
        // A field-wise merge happens only when a device is present and is not the default
        // instance; otherwise the incoming value replaces it, including when the bit is set but
        // the default is held. Example: a held device with one field set merged with an incoming
        // device carrying another field yields a device with both.
        if (((bitField0_ & 0x00000001) == 0x00000001) && device_ != P2PShareCommand$DeviceUnit.getDefaultInstance()) {
            // A fresh DeviceUnit builder seeded from the held device takes the new values, and
            // buildPartial skips the initialization check, so an incomplete result is kept.
            device_ = P2PShareCommand$DeviceUnit.newBuilder(device_).mergeFrom(value).buildPartial();
        } else {
            device_ = value;
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder clearDevice() {
        // Restores the default instance and clears bit 0x1, so a later mergeDevice replaces
        // instead of merging.
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        bitField0_ &= ~0x00000001;
        return this;
    }

    public boolean hasErrorNo() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public int getErrorNo() {
        return errorNo_;
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder setErrorNo(int value) {
        // Any int, 0 included, counts as set once passed here.
        errorNo_ = value;
        bitField0_ |= 0x00000002;
        return this;
    }

    public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder clearErrorNo() {
        errorNo_ = 0;
        bitField0_ &= ~0x00000002;
        return this;
    }

}
