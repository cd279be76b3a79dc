/*
 * Holds a device-info message with three required fields: a nested device record as field 1, the
 * owner's address string as field 2 and the owner's port as an int32 in field 3. Parsing flows
 * from the static parseFrom overloads through PARSER into the stream constructor, which fills the
 * fields and sets one bit in bitField0_ per field seen. The has* methods and isInitialized read
 * those bits, and writeTo and getSerializedSize emit only the flagged fields. ownerIp_ is shared
 * by getOwnerIp and getOwnerIpBytes and may hold either a String or a ByteString; each accessor
 * converts it on demand and caches the result.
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

// 设备信息

/**
 * Protobuf type {@code P2PShareCommand$DeviceInfoUDPPacket}
 */
public final class P2PShareCommand$DeviceInfoUDPPacket extends GeneratedMessageLite
        implements P2PShareCommand$DeviceInfoUDPPacketOrBuilder {
    // Use DeviceInfoUDPPacket.newBuilder() to construct.
    P2PShareCommand$DeviceInfoUDPPacket(GeneratedMessageLite.Builder builder) { super(builder); }
    /**
     * Skips initFields, leaving fields unset until the static block calls initFields on the
     * default instance.
     */
    P2PShareCommand$DeviceInfoUDPPacket(boolean noInit) {}

    /**
     * Shared empty instance: all has* calls return false, and the getters return the device
     * default, the empty string and 0.
     */
    private static final P2PShareCommand$DeviceInfoUDPPacket defaultInstance;

    public static P2PShareCommand$DeviceInfoUDPPacket getDefaultInstance() {
        return defaultInstance;
    }

    public P2PShareCommand$DeviceInfoUDPPacket getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * initFields runs before reading, so fields missing from the input keep their defaults rather
     * than null.
     */
    P2PShareCommand$DeviceInfoUDPPacket(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        try {
            boolean done = false;
            while (!done) {
                // Tag = (field number << 3) | wire type: 0 ends input, 10 is field 1
                // length-delimited (1<<3|2), 18 is field 2 length-delimited (2<<3|2), 24 is field
                // 3 varint (3<<3|0).
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unlisted tags are skipped by the base class; a false result means an
                        // end-group tag, which ends this message.
                        if (!parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        P2PShareCommand$DeviceUnit$Builder subBuilder = null;
                        // A second field 1 in the same input is merged into the first instead of
                        // replacing it.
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
                        // Stores the raw bytes without a UTF-8 check; decoding to a String waits
                        // until getOwnerIp is called.
                        ownerIp_ = input.readBytes();
                        break;
                    }
                    case 24: {
                        bitField0_ |= 0x00000004;
                        // Read as a varint and kept as a 32-bit int with no range check, so a
                        // value outside 0..65535 is stored as is.
                        ownerPort_ = input.readInt32();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly read message to the exception for the caller.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Wraps plain I/O errors so that only InvalidProtocolBufferException escapes.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            makeExtensionsImmutable();
        }
    }

    public static Parser<P2PShareCommand$DeviceInfoUDPPacket> PARSER = new DeviceInfoUDPPacketParser();

    @Override
    public Parser<P2PShareCommand$DeviceInfoUDPPacket> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 device, 0x2 ownerIp, 0x4 ownerPort; has*, isInitialized and serialization
     * all test these bits.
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

    // required string ownerIp = 2;
    public static final int OWNERIP_FIELD_NUMBER = 2;
    /**
     * Holds a String after initFields or after a valid decode in getOwnerIp, and a ByteString
     * after parsing or after getOwnerIpBytes.
     */
    Object ownerIp_;
    /**
     * required string ownerIp = 2;
     */
    @Override
    public boolean hasOwnerIp() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * required string ownerIp = 2;
     */
    @Override
    public String getOwnerIp() {
        // Decodes cached bytes as UTF-8 on each call until they prove valid. Only valid bytes are
        // replaced by the String, so invalid input keeps its exact bytes for writing back out,
        // while the caller gets a string in which malformed sequences are replaced.
        Object ref = ownerIp_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                ownerIp_ = s;
            }
            return s;
        }
    }
    /**
     * required string ownerIp = 2;
     */
    @Override
    public ByteString getOwnerIpBytes() {
        // Encodes a cached String to UTF-8 once and stores the bytes, so later size and write
        // calls reuse them; calls to the two accessors can switch the stored form back and forth.
        Object ref = ownerIp_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            ownerIp_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // required int32 ownerPort = 3;
    public static final int OWNERPORT_FIELD_NUMBER = 3;
    int ownerPort_;
    /**
     * required int32 ownerPort = 3;
     */
    @Override
    public boolean hasOwnerPort() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * required int32 ownerPort = 3;
     */
    @Override
    public int getOwnerPort() {
        return ownerPort_;
    }

    /**
     * Sets ownerIp_ to the empty string and ownerPort_ to 0; the bits stay clear, so has* still
     * reports each field as absent.
     */
    private void initFields() {
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        ownerIp_ = "";
        ownerPort_ = 0;
    }
    /**
     * Caches isInitialized: -1 unknown, 0 incomplete, 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // Required fields are checked in field order, then the nested device; the first failure
        // caches 0.
        if (!hasDevice()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasOwnerIp()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasOwnerPort()) {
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
        // Fills the memoized sizes first, which writeMessage needs for the nested device's length
        // prefix.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, device_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // Writes the UTF-8 bytes through getOwnerIpBytes, which may switch ownerIp_ to its
            // ByteString form.
            output.writeBytes(2, getOwnerIpBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeInt32(3, ownerPort_);
        }
    }

    /**
     * -1 means not computed; the cached size assumes fields do not change after the first call.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.computeMessageSize(1, device_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // Example: a 12-byte ownerIp costs 1 tag byte + 1 length byte + 12 = 14.
            size += CodedOutputStream.computeBytesSize(2, getOwnerIpBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // Port 8080 costs 1 tag byte plus a 2-byte varint (8080 < 16384), so 3 bytes; a
            // negative int32 is sign-extended to a 10-byte varint, 11 bytes in all.
            size += CodedOutputStream.computeInt32Size(3, ownerPort_);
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
     * Each parse overload delegates to PARSER; the delimited forms read a varint length prefix
     * first.
     */
    public static P2PShareCommand$DeviceInfoUDPPacket parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static P2PShareCommand$DeviceInfoUDPPacket parseFrom(ByteString data,
                                                                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static P2PShareCommand$DeviceInfoUDPPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static P2PShareCommand$DeviceInfoUDPPacket parseFrom(byte[] data,
                                                                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static P2PShareCommand$DeviceInfoUDPPacket parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    public static P2PShareCommand$DeviceInfoUDPPacket parseFrom(InputStream input,
                                                                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    public static P2PShareCommand$DeviceInfoUDPPacket parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }
    public static P2PShareCommand$DeviceInfoUDPPacket parseDelimitedFrom(InputStream input,
                                                                         ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static P2PShareCommand$DeviceInfoUDPPacket parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    public static P2PShareCommand$DeviceInfoUDPPacket parseFrom(CodedInputStream input,
                                                                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * newBuilder(prototype) and toBuilder both copy a message into a fresh builder by merging.
     */
    public static P2PShareCommand$DeviceInfoUDPPacket$Builder newBuilder() { return P2PShareCommand$DeviceInfoUDPPacket$Builder.create(); }
    @Override
    public P2PShareCommand$DeviceInfoUDPPacket$Builder newBuilderForType() { return newBuilder(); }
    public static P2PShareCommand$DeviceInfoUDPPacket$Builder newBuilder(P2PShareCommand$DeviceInfoUDPPacket prototype) {
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public P2PShareCommand$DeviceInfoUDPPacket$Builder toBuilder() { return newBuilder(this); }


    static {
        // Created without setup and then given defaults, with every presence bit clear.
        defaultInstance = new P2PShareCommand$DeviceInfoUDPPacket(true);
        defaultInstance.initFields();
    }

}
