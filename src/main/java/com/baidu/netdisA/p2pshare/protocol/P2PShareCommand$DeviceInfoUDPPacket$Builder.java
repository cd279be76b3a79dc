/*
 * Collects a device unit, an owner IP string and an owner port for a DeviceInfoUDPPacket, with
 * presence bits 0x1, 0x2 and 0x4 in bitField0_. The IP is stored as either a String or its UTF-8
 * ByteString. Each getter converts on demand and caches the converted form, so the two forms never
 * have to be kept in step. Values arrive from setters, from mergeFrom of another packet, or from a
 * parsed stream that is merged the same way. isInitialized() passes only when all three bits are
 * set and the unit passes its own check.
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
 * Builder of DeviceInfoUDPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$DeviceInfoUDPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$DeviceInfoUDPPacket, P2PShareCommand$DeviceInfoUDPPacket$Builder> {
    private int bitField0_;
    private P2PShareCommand$DeviceUnit device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
    /**
     * Holds either a String or a ByteString: whichever form was last set or last requested through
     * a getter.
     */
    private Object ownerIp_ = "";
    /**
     * No range check is done, so any int is accepted. Only bit 0x4 tells an explicitly set 0 apart
     * from the unset default.
     */
    private int ownerPort_ = 0;

    private P2PShareCommand$DeviceInfoUDPPacket$Builder() {
    }

    static P2PShareCommand$DeviceInfoUDPPacket$Builder create() {
        return new P2PShareCommand$DeviceInfoUDPPacket$Builder();
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder clear() {
        super.clear();
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        ownerIp_ = "";
        ownerPort_ = 0;
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder clone() {
        // Copies through a partial message, so cloning does not throw even when required fields
        // are missing. Only fields marked present carry over.
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$DeviceInfoUDPPacket getDefaultInstanceForType() {
        return P2PShareCommand$DeviceInfoUDPPacket.getDefaultInstance();
    }

    public P2PShareCommand$DeviceInfoUDPPacket build() {
        P2PShareCommand$DeviceInfoUDPPacket result = buildPartial();
        if (!result.isInitialized()) {
            // The rejection comes from the message's own check; buildPartial() returns the same
            // object with no check.
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$DeviceInfoUDPPacket buildPartial() {
        P2PShareCommand$DeviceInfoUDPPacket result = new P2PShareCommand$DeviceInfoUDPPacket(this);
        result.device_ = device_;
        result.ownerIp_ = ownerIp_;
        result.ownerPort_ = ownerPort_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder mergeFrom(P2PShareCommand$DeviceInfoUDPPacket other) {
        if (other == P2PShareCommand$DeviceInfoUDPPacket.getDefaultInstance()) return this;
        if (other.hasDevice()) {
            mergeDevice(other.getDevice());
        }
        if (other.hasOwnerIp()) {
            // The raw stored object is copied instead of going through setOwnerIp, so no UTF-8
            // encoding or decoding happens during the merge.
            bitField0_ |= 0x00000002;
            ownerIp_ = other.ownerIp_;
        }
        if (other.hasOwnerPort()) {
            // The port is replaced whenever the other packet reports it present, even when the
            // incoming value is 0.
            setOwnerPort(other.getOwnerPort());
        }
        return this;
    }

    public final boolean isInitialized() {
        if (!hasDevice()) {
            return false;
        }
        if (!hasOwnerIp()) {
            return false;
        }
        if (!hasOwnerPort()) {
            return false;
        }
        // All three bits have passed before this point, so the hasDevice() test is already true;
        // what decides the result is the nested unit's own check.
        if (hasDevice() && !getDevice().isInitialized()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$DeviceInfoUDPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$DeviceInfoUDPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The partly read packet is merged in the finally block before the exception leaves,
            // so fields read before the error stay in this builder.
            parsedMessage = (P2PShareCommand$DeviceInfoUDPPacket) e.getUnfinishedMessage();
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

    public P2PShareCommand$DeviceInfoUDPPacket$Builder setDevice(P2PShareCommand$DeviceUnit value) {
        if (value == null) {
            throw new NullPointerException();
        }
        device_ = value;
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder setDevice(P2PShareCommand$DeviceUnit$Builder builderForValue) {
        device_ = builderForValue.build();
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder mergeDevice(P2PShareCommand$DeviceUnit value) {
        if (((bitField0_ & 0x00000001) == 0x00000001) && device_ != P2PShareCommand$DeviceUnit.getDefaultInstance()) {
            // When a non-default unit is already present, the two are combined field by field
            // through a unit builder, and the incoming unit wins where both set a field. Otherwise
            // the incoming unit replaces the current one.
            device_ = P2PShareCommand$DeviceUnit.newBuilder(device_).mergeFrom(value).buildPartial();
        } else {
            device_ = value;
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder clearDevice() {
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        bitField0_ &= ~0x00000001;
        return this;
    }

    public boolean hasOwnerIp() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public String getOwnerIp() {
        Object ref = ownerIp_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Caches the decoded String so later calls skip decoding. For example, after
        // setOwnerIpBytes, the first getOwnerIp() swaps the stored ByteString for its String.
        String s = ((ByteString) ref).toStringUtf8();
        ownerIp_ = s;
        return s;
    }

    public ByteString getOwnerIpBytes() {
        Object ref = ownerIp_;
        if (ref instanceof String) {
            // The encoded form replaces the stored String, so a following getOwnerIp() decodes
            // again; alternating between the two getters converts each time.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            ownerIp_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder setOwnerIp(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        ownerIp_ = value;
        return this;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder setOwnerIpBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        ownerIp_ = value;
        return this;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder clearOwnerIp() {
        bitField0_ &= ~0x00000002;
        // The cleared value is taken from the message's default instance rather than a literal, so
        // the builder and the message agree on it.
        ownerIp_ = getDefaultInstanceForType().getOwnerIp();
        return this;
    }

    public boolean hasOwnerPort() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public int getOwnerPort() {
        return ownerPort_;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder setOwnerPort(int value) {
        ownerPort_ = value;
        bitField0_ |= 0x00000004;
        return this;
    }

    public P2PShareCommand$DeviceInfoUDPPacket$Builder clearOwnerPort() {
        // The value and its bit are reset together: getOwnerPort() returns 0 and hasOwnerPort()
        // returns false.
        ownerPort_ = 0;
        bitField0_ &= ~0x00000004;
        return this;
    }

}
