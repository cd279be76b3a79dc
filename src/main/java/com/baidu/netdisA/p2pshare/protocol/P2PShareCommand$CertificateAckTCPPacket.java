/*
 * Holds one protobuf lite message with a single required int32, status, in field 1, and converts
 * it to and from the wire format. Incoming bytes go through the static parseFrom and
 * parseDelimitedFrom overloads, which all hand off to PARSER. Outgoing bytes come from writeTo,
 * sized by getSerializedSize. Bit 0 of bitField0_ records whether status was present, and
 * hasStatus, isInitialized, writeTo and getSerializedSize all read it, so a status left at 0 and
 * never set is neither reported as present nor written. New values are made through the Builder
 * returned by newBuilder or toBuilder.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class P2PShareCommand$CertificateAckTCPPacket extends
        GeneratedMessageLite
        implements P2PShareCommand$CertificateAckTCPPacketOrBuilder {
/**
 * Shared empty message built in the static block: status is 0 with no presence bit, so
 * isInitialized reports false for it.
 */
private static final P2PShareCommand$CertificateAckTCPPacket defaultInstance;
public static Parser<P2PShareCommand$CertificateAckTCPPacket> PARSER = new CertificateAckTCPPacketParser();

@Override
public com.google.protobuf.Parser<P2PShareCommand$CertificateAckTCPPacket> getParserForType() {
        return PARSER;
        }

/**
 * Presence bits; only bit 0x1 (status) is used, set by the parsing constructor when tag 8 is read.
 */
int bitField0_;
public static final int STATUS_FIELD_NUMBER = 1;
int status_;

        public boolean hasStatus() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public int getStatus() {
        return status_;
        }

private void initFields() {
        status_ = 0;
        }

/**
 * Three-state cache for isInitialized: -1 not yet checked, 0 required status missing, 1 complete.
 */
private byte memoizedIsInitialized = -1;

        /**
         * Status is the only required field, so the answer is just hasStatus, computed once and
         * then served from memoizedIsInitialized.
         */
        public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        if (!hasStatus()) {
        memoizedIsInitialized = 0;
        return false;
        }
        memoizedIsInitialized = 1;
        return true;
        }

        public void writeTo(CodedOutputStream output)
        throws IOException {
        // Computes and caches the size before any bytes are written, so the size cache is filled
        // even when writeTo is called first.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, status_);
        }
        }

/**
 * -1 means not yet computed; getSerializedSize stores the value on its first call and returns the
 * stored value after that.
 */
private int memoizedSerializedSize = -1;

        /**
         * Size is the tag plus the varint of status when present, else 0. Example: status 5 gives
         * 1 tag byte plus 1 value byte, so 2; a negative status is sign-extended to a 10-byte
         * varint, so 11.
         */
        public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
        .computeInt32Size(1, status_);
        }
        memoizedSerializedSize = size;
        return size;
        }

private static final long serialVersionUID = 0L;

/**
 * Hands Java serialization replacement to GeneratedMessageLite unchanged.
 */
@Override
protected Object writeReplace()
        throws ObjectStreamException {
        return super.writeReplace();
        }

/**
 * Each parseFrom and parseDelimitedFrom overload below only forwards to PARSER; the delimited
 * forms first read a varint length prefix and then that many bytes.
 */
public static P2PShareCommand$CertificateAckTCPPacket parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
        }

public static P2PShareCommand$CertificateAckTCPPacket parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
        }

public static P2PShareCommand$CertificateAckTCPPacket parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
        }

public static P2PShareCommand$CertificateAckTCPPacket parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
        }

public static P2PShareCommand$CertificateAckTCPPacket parseFrom(InputStream input)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
        }

public static P2PShareCommand$CertificateAckTCPPacket parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
        }

public static P2PShareCommand$CertificateAckTCPPacket parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
        }

public static P2PShareCommand$CertificateAckTCPPacket parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

public static P2PShareCommand$CertificateAckTCPPacket parseFrom(
        CodedInputStream input)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
        }

public static P2PShareCommand$CertificateAckTCPPacket parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
        }

public static P2PShareCommand$CertificateAckTCPPacket$Builder newBuilder() {
        return P2PShareCommand$CertificateAckTCPPacket$Builder.create();
        }

public P2PShareCommand$CertificateAckTCPPacket$Builder newBuilderForType() {
        return newBuilder();
        }

/**
 * Starts a fresh builder and merges every set field of prototype into it, so the builder begins
 * equal to prototype.
 */
public static P2PShareCommand$CertificateAckTCPPacket$Builder newBuilder(P2PShareCommand$CertificateAckTCPPacket prototype) {
        return newBuilder().mergeFrom(prototype);
        }

public P2PShareCommand$CertificateAckTCPPacket$Builder toBuilder() {
        return newBuilder(this);
        }

static {
        // Built with the no-init constructor and then filled by initFields, giving status 0 with
        // bitField0_ still 0.
        defaultInstance = new P2PShareCommand$CertificateAckTCPPacket(true);
        defaultInstance.initFields();
        }


P2PShareCommand$CertificateAckTCPPacket(GeneratedMessageLite.Builder builder) {
        super(builder);

        }

// Used only for the default instance; fields are set up by initFields().
P2PShareCommand$CertificateAckTCPPacket(boolean noInit) {
        }

P2PShareCommand$CertificateAckTCPPacket(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        // Sets the default status before reading, so a stream without field 1 leaves status_ at 0
        // and hasStatus false.
        initFields();
        try {
        boolean done = false;
        while (!done) {
        // readTag returns 0 at the end of input, which ends the loop.
        int tag = input.readTag();
        switch (tag) {
        case 0: {
        done = true;
        break;
        }
        default: {
        // Skips any field other than status; parseUnknownField returns false on an end-group tag,
        // which also stops reading.
        if (!parseUnknownField(input, extensionRegistry, tag)) {
        done = true;
        }
        break;
        }
        // Tag 8 is field 1 with varint wire type (1 << 3 | 0); if the field appears twice, the
        // last value wins.
        case 8: {
        bitField0_ |= 0x00000001;
        status_ = input.readInt32();
        break;
        }
        }
        }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Attaches the partly read message to the exception, so callers can see what was read
        // before the failure.
        throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
        // Other I/O errors are rewrapped as InvalidProtocolBufferException, keeping the same text
        // and the partial message.
        throw new com.google.protobuf.InvalidProtocolBufferException(
        e.getMessage()).setUnfinishedMessage(this);
        } finally {
        // Runs whether parsing finished or threw.
        makeExtensionsImmutable();
        }
        }


        public static P2PShareCommand$CertificateAckTCPPacket getDefaultInstance() {
        return defaultInstance;
        }

public P2PShareCommand$CertificateAckTCPPacket getDefaultInstanceForType() {
        return defaultInstance;
        }


        }
