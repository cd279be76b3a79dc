/*
 * Immutable protocol-buffers-lite message with a required DeviceUnit (field 1), a required int32
 * key index (field 2) and an optional bool owner flag (field 3), presence kept in bitField0_.
 * Instances come from the builder, whose buildPartial fills fields right after construction, or
 * from the stream constructor, which reads tags until input ends. writeTo and getSerializedSize
 * emit only fields whose bit is set, in field-number order. The completeness check and the encoded
 * size are each worked out once and then cached.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * First packet a client sends on the TCP control channel: its own device, the index of the
 * certificate key it picked, and whether it owns the group.
 */
public final class P2PShareCommand$HelloTCPPacket extends GeneratedMessageLite {
    P2PShareCommand$HelloTCPPacket(GeneratedMessageLite.Builder builder) {
        super(builder);
    }

    /**
     * Sets nothing; the static block uses it for the default instance and then fills the fields
     * with initFields.
     */
    P2PShareCommand$HelloTCPPacket(boolean noInit) {
    }

    private static final P2PShareCommand$HelloTCPPacket defaultInstance;

    public static P2PShareCommand$HelloTCPPacket getDefaultInstance() {
        return defaultInstance;
    }

    public P2PShareCommand$HelloTCPPacket getDefaultInstanceForType() {
        return defaultInstance;
    }

    P2PShareCommand$HelloTCPPacket(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults go in before reading, so fields missing from the input keep the same values the
        // default instance has.
        initFields();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left 3 bits, or'd with the wire type: 10 is
                // field 1 length-delimited, 16 field 2 varint, 24 field 3 varint, and 0 marks end
                // of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unknown fields are skipped; a false return, as on an end-group tag, ends
                        // this message too.
                        if (!parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        P2PShareCommand$DeviceUnit$Builder subBuilder = null;
                        // If the device field was already read, the new occurrence is merged into
                        // the earlier one instead of replacing it, following the protocol-buffers
                        // rule for a repeated singular message field.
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
                    case 16: {
                        bitField0_ |= 0x00000002;
                        keyIndex_ = input.readInt32();
                        break;
                    }
                    case 24: {
                        bitField0_ |= 0x00000004;
                        isOwner_ = input.readBool();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the fields read so far lets the builder's stream mergeFrom still merge
            // them before rethrowing.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Plain I/O failures are rewrapped, so callers only ever see
            // InvalidProtocolBufferException, still carrying the partial packet.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            makeExtensionsImmutable();
        }
    }

    /**
     * Shared by every static parse method below and by the builder's stream mergeFrom.
     */
    public static Parser<P2PShareCommand$HelloTCPPacket> PARSER = new HelloTCPPacketParser();

    @Override
    public Parser<P2PShareCommand$HelloTCPPacket> getParserForType() {
        return PARSER;
    }

    /**
     * Bits 0x1 device, 0x2 keyIndex, 0x4 isOwner; package-private, like the value fields, so
     * buildPartial can write them directly.
     */
    int bitField0_;
    public static final int DEVICE_FIELD_NUMBER = 1;
    P2PShareCommand$DeviceUnit device_;
    /**
     * <code>required DeviceUnit device = 1;</code>
     */
    public boolean hasDevice() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public P2PShareCommand$DeviceUnit getDevice() {
        return device_;
    }

    public static final int KEYINDEX_FIELD_NUMBER = 2;
    int keyIndex_;
    /**
     * <code>required int32 keyIndex = 2;</code>
     */
    public boolean hasKeyIndex() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getKeyIndex() {
        return keyIndex_;
    }

    public static final int ISOWNER_FIELD_NUMBER = 3;
    boolean isOwner_;
    /**
     * <code>optional bool isOwner = 3;</code>
     */
    public boolean hasIsOwner() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public boolean getIsOwner() {
        return isOwner_;
    }

    private void initFields() {
        device_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
        keyIndex_ = 0;
        isOwner_ = false;
    }

    /**
     * -1 means not yet checked, 0 incomplete, 1 complete.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        if (!hasDevice()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasKeyIndex()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // The nested device's required fields count as well, so build rejects a hello whose
        // DeviceUnit is itself incomplete.
        if (!getDevice().isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Computing the size first fills the size caches, the nested device's included, before any
        // bytes are written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, device_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt32(2, keyIndex_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBool(3, isOwner_);
        }
    }

    /**
     * -1 means not yet computed; e.g. keyIndex 5 and isOwner true with no device give 2 + 2 = 4
     * bytes, one tag byte and one value byte each, while a negative keyIndex takes a 10-byte
     * varint plus its tag.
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
            size += CodedOutputStream.computeInt32Size(2, keyIndex_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream.computeBoolSize(3, isOwner_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static P2PShareCommand$HelloTCPPacket parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static P2PShareCommand$HelloTCPPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static P2PShareCommand$HelloTCPPacket parseFrom(java.io.InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static P2PShareCommand$HelloTCPPacket parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static P2PShareCommand$HelloTCPPacket parseDelimitedFrom(java.io.InputStream input) throws InvalidProtocolBufferException {
        // Reads a varint length prefix first, so one stream can carry several packets back to
        // back; a stream already at its end yields null.
        return PARSER.parseDelimitedFrom(input);
    }

    public static P2PShareCommand$HelloTCPPacket$Builder newBuilder() {
        return P2PShareCommand$HelloTCPPacket$Builder.create();
    }

    public P2PShareCommand$HelloTCPPacket$Builder newBuilderForType() {
        return newBuilder();
    }

    public static P2PShareCommand$HelloTCPPacket$Builder newBuilder(P2PShareCommand$HelloTCPPacket prototype) {
        // Starts empty and merges the prototype, so only fields present in the prototype come
        // across.
        return newBuilder().mergeFrom(prototype);
    }

    public P2PShareCommand$HelloTCPPacket$Builder toBuilder() {
        return newBuilder(this);
    }

    static {
        // Built with the no-init constructor and filled by initFields, so no bit is set and every
        // getter returns its default.
        defaultInstance = new P2PShareCommand$HelloTCPPacket(true);
        defaultInstance.initFields();
    }
}
