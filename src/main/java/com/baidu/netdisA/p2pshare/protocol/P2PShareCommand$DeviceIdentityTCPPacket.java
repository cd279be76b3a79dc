/*
 * Holds a device-identity message with two required fields: a nested device record as field 1 and
 * an opaque byte key as field 2, encoded with the protocol buffers lite runtime. Input enters
 * through the static parseFrom overloads, which hand off to PARSER, which drives the stream
 * constructor. That constructor fills device_ and signKey_ and records each field it saw as a bit
 * in bitField0_. The has* methods read those bits, isInitialized needs both bits plus an
 * initialized nested device, and writeTo and getSerializedSize emit only the flagged fields. One
 * shared empty default instance is created at class load.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

// -- 设备身份识别包

/**
 * Protobuf type {@code P2PShareCommand$DeviceIdentityTCPPacket}
 */
public final class P2PShareCommand$DeviceIdentityTCPPacket extends GeneratedMessageLite
        implements P2PShareCommand$DeviceIdentityTCPPacketOrBuilder {
    // Use DeviceIdentityTCPPacket.newBuilder() to construct.
    P2PShareCommand$DeviceIdentityTCPPacket(GeneratedMessageLite.Builder builder) { super(builder); }
    /**
     * Skips initFields, so both fields stay null until initFields runs; the static block uses this
     * for the default instance and then calls initFields itself.
     */
    P2PShareCommand$DeviceIdentityTCPPacket(boolean noInit) {}

    /**
     * Shared empty instance: bitField0_ is 0, so hasDevice and hasSignKey return false, while
     * getDevice returns the device default and getSignKey returns empty bytes.
     */
    private static final P2PShareCommand$DeviceIdentityTCPPacket defaultInstance;

    public static P2PShareCommand$DeviceIdentityTCPPacket getDefaultInstance() {
        return defaultInstance;
    }

    public P2PShareCommand$DeviceIdentityTCPPacket getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Reads tag/value pairs until the input ends. initFields runs first so that a field absent
     * from the input reads as its default instead of null.
     */
    P2PShareCommand$DeviceIdentityTCPPacket(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        try {
            boolean done = false;
            while (!done) {
                // A tag packs the field number and wire type as (number << 3) | type: 0 means end
                // of input, 10 is field 1 length-delimited (1<<3|2) and 18 is field 2
                // length-delimited (2<<3|2).
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Any other tag is passed to the base class to skip; a false result means
                        // an end-group tag was reached, which ends this message.
                        if (!parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        P2PShareCommand$DeviceUnit$Builder subBuilder = null;
                        // If field 1 already appeared earlier in the same input, the new
                        // occurrence is merged into the earlier one rather than replacing it, as
                        // protocol buffers does for a singular message field that repeats.
                        if (((bitField0_ & 0x00000001) == 0x00000001)) {
                            subBuilder = device_.toBuilder();
                        }
                        device_ = input.readMessage(P2PShareCommand$DeviceUnit.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(device_);
                            device_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    case 18: {
                        bitField0_ |= 0x00000002;
                        // A repeated field 2 overwrites the earlier value, so the last occurrence
                        // wins.
                        signKey_ = input.readBytes();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception so a caller can see what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Wraps plain I/O errors so the constructor only ever throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            makeExtensionsImmutable();
        }
    }

    public static Parser<P2PShareCommand$DeviceIdentityTCPPacket> PARSER = new DeviceIdentityTCPPacketParser();

    @Override
    public Parser<P2PShareCommand$DeviceIdentityTCPPacket> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 for device, 0x2 for signKey. Serialization and the has* checks look only
     * at these bits, not at field values, so a present but empty key still counts as set.
     */
    int bitField0_;
    // required .P2PShareCommand$DeviceUnit device = 1;
    public static final int DEVICE_FIELD_NUMBER = 1;
    P2PShareCommand$DeviceUnit device_;
    /**
     * required .P2PShareCommand$DeviceUnit device = 1;
     */
    @Override
    public boolean hasDevice() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * required .P2PShareCommand$DeviceUnit device = 1;
     */
    @Override
    public P2PShareCommand$DeviceUnit getDevice() {
        return device_;
    }

    // required bytes signKey = 2;
    public static final int SIGNKEY_FIELD_NUMBER = 2;
    ByteString signKey_;
    /**
     * required bytes signKey = 2;
     */
    @Override
    public boolean hasSignKey() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * required bytes signKey = 2;
     */
    @Override
    public ByteString getSignKey() {
        return signKey_;
    }

    private void initFields() {
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        signKey_ = ByteString.EMPTY;
    }
    /**
     * Caches the isInitialized result: -1 not yet computed, 0 a required part is missing, 1
     * complete.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // Fails as soon as either required bit is clear, then recurses into the nested device so
        // its own required fields are enforced too.
        if (!hasDevice()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasSignKey()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!getDevice().isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Computing the size first fills the memoized sizes, including the nested device's size,
        // which writeMessage needs for the length prefix of the nested message.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, device_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, signKey_);
        }
    }

    /**
     * -1 means not yet computed; once set the size is reused, so fields must not change after the
     * first call.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Example: a 20-byte device costs 1 tag byte + 1 length byte + 20 = 22, and a 16-byte
            // signKey adds 1 + 1 + 16 = 18, for 40 in all.
            size += CodedOutputStream.computeMessageSize(1, device_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeBytesSize(2, signKey_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Every parseFrom and parseDelimitedFrom overload delegates to PARSER; the delimited forms
     * first read a varint length and then that many bytes.
     */
    public static P2PShareCommand$DeviceIdentityTCPPacket parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static P2PShareCommand$DeviceIdentityTCPPacket parseFrom(ByteString data,
                                                                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static P2PShareCommand$DeviceIdentityTCPPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static P2PShareCommand$DeviceIdentityTCPPacket parseFrom(byte[] data,
                                                                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static P2PShareCommand$DeviceIdentityTCPPacket parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    public static P2PShareCommand$DeviceIdentityTCPPacket parseFrom(InputStream input,
                                                                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    public static P2PShareCommand$DeviceIdentityTCPPacket parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }
    public static P2PShareCommand$DeviceIdentityTCPPacket parseDelimitedFrom(InputStream input,
                                                                             ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static P2PShareCommand$DeviceIdentityTCPPacket parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    public static P2PShareCommand$DeviceIdentityTCPPacket parseFrom(CodedInputStream input,
                                                                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * newBuilder(prototype) copies a message into a fresh builder by merging, and toBuilder does
     * the same for this instance.
     */
    public static P2PShareCommand$DeviceIdentityTCPPacket$Builder newBuilder() { return P2PShareCommand$DeviceIdentityTCPPacket$Builder.create(); }
    @Override
    public P2PShareCommand$DeviceIdentityTCPPacket$Builder newBuilderForType() { return newBuilder(); }
    public static P2PShareCommand$DeviceIdentityTCPPacket$Builder newBuilder(P2PShareCommand$DeviceIdentityTCPPacket prototype) {
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public P2PShareCommand$DeviceIdentityTCPPacket$Builder toBuilder() { return newBuilder(this); }


    static {
        // Built without field setup and then given default values; bitField0_ stays 0, so no field
        // reads as present.
        defaultInstance = new P2PShareCommand$DeviceIdentityTCPPacket(true);
        defaultInstance.initFields();
    }

}
