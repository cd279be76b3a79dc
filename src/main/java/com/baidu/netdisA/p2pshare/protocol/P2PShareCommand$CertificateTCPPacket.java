/*
 * Holds one protobuf lite message with a single required string, cret, in field 1, and converts it
 * to and from the wire format. The parsing constructor stores the raw bytes. getCret and
 * getCretBytes then convert between ByteString and String on demand and cache the converted form
 * back into cret_, so the field holds whichever form was last asked for. Bit 0 of bitField0_
 * records presence and gates isInitialized, writeTo and getSerializedSize. Writing always goes
 * through getCretBytes, static parseFrom overloads forward to PARSER, and new values come from the
 * Builder.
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

public final class P2PShareCommand$CertificateTCPPacket extends
        GeneratedMessageLite
        implements P2PShareCommand$CertificateTCPPacketOrBuilder {
private static final P2PShareCommand$CertificateTCPPacket defaultInstance;
public static Parser<P2PShareCommand$CertificateTCPPacket> PARSER = new CertificateTCPPacketParser();

@Override
public com.google.protobuf.Parser<P2PShareCommand$CertificateTCPPacket> getParserForType() {
        return PARSER;
        }

int bitField0_;
public static final int CRET_FIELD_NUMBER = 1;
/**
 * Holds either a String or a ByteString; initFields sets "" and parsing stores a ByteString.
 */
Object cret_;

        public boolean hasCret() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * Decodes UTF-8 when cret_ holds bytes. The decoded String replaces the bytes only when
         * they are valid UTF-8; otherwise the bytes are kept and each call decodes them again, so
         * what writeTo sends still matches the received bytes.
         */
        public String getCret() {
        Object ref = cret_;
        if (ref instanceof String) {
        return (String) ref;
        } else {
        ByteString bs =
        (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
        cret_ = s;
        }
        return s;
        }
        }

/**
 * Encodes a stored String as UTF-8 and caches the ByteString in its place, so later writes and
 * size checks reuse the bytes.
 */
public ByteString getCretBytes() {
        Object ref = cret_;
        if (ref instanceof String) {
        ByteString b =
        ByteString.copyFromUtf8(
        (String) ref);
        cret_ = b;
        return b;
        } else {
        return (ByteString) ref;
        }
        }

private void initFields() {
        cret_ = "";
        }

private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // cret is the only required field, so a message without it reports false, and the result
        // is cached after the first call.
        if (!hasCret()) {
        memoizedIsInitialized = 0;
        return false;
        }
        memoizedIsInitialized = 1;
        return true;
        }

        public void writeTo(CodedOutputStream output)
        throws IOException {
        // Fills the size cache before writing, as in getSerializedSize.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getCretBytes());
        }
        }

private int memoizedSerializedSize = -1;

        /**
         * Example: cret "abc" gives 1 tag byte, 1 length byte and 3 data bytes, so 5 in all.
         * Calling getCretBytes here may also swap cret_ from String to bytes.
         */
        public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
        .computeBytesSize(1, getCretBytes());
        }
        memoizedSerializedSize = size;
        return size;
        }

private static final long serialVersionUID = 0L;

@Override
protected Object writeReplace()
        throws ObjectStreamException {
        return super.writeReplace();
        }

/**
 * Each parseFrom and parseDelimitedFrom overload below only forwards to PARSER with the same
 * arguments.
 */
public static P2PShareCommand$CertificateTCPPacket parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
        }

public static P2PShareCommand$CertificateTCPPacket parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
        }

public static P2PShareCommand$CertificateTCPPacket parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
        }

public static P2PShareCommand$CertificateTCPPacket parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
        }

public static P2PShareCommand$CertificateTCPPacket parseFrom(InputStream input)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
        }

public static P2PShareCommand$CertificateTCPPacket parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
        }

public static P2PShareCommand$CertificateTCPPacket parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
        }

public static P2PShareCommand$CertificateTCPPacket parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

public static P2PShareCommand$CertificateTCPPacket parseFrom(
        CodedInputStream input)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
        }

public static P2PShareCommand$CertificateTCPPacket parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
        }

public static P2PShareCommand$CertificateTCPPacket$Builder newBuilder() {
        return P2PShareCommand$CertificateTCPPacket$Builder.create();
        }

public P2PShareCommand$CertificateTCPPacket$Builder newBuilderForType() {
        return newBuilder();
        }

public static P2PShareCommand$CertificateTCPPacket$Builder newBuilder(P2PShareCommand$CertificateTCPPacket prototype) {
        return newBuilder().mergeFrom(prototype);
        }

public P2PShareCommand$CertificateTCPPacket$Builder toBuilder() {
        return newBuilder(this);
        }

static {
        // Default instance: cret_ is "" and bitField0_ is 0, so hasCret is false.
        defaultInstance = new P2PShareCommand$CertificateTCPPacket(true);
        defaultInstance.initFields();
        }

P2PShareCommand$CertificateTCPPacket(GeneratedMessageLite.Builder builder) {
        super(builder);

        }

// Used only for the default instance; fields are set up by initFields().
P2PShareCommand$CertificateTCPPacket(boolean noInit) {
        }

P2PShareCommand$CertificateTCPPacket(
        CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
        // Sets cret_ to "" so a stream without field 1 yields an empty string with hasCret false.
        initFields();
        try {
        boolean done = false;
        while (!done) {
        int tag = input.readTag();
        switch (tag) {
        case 0: {
        done = true;
        break;
        }
        default: {
        // Skips fields other than cret; a false return, on an end-group tag, stops reading.
        if (!parseUnknownField(input, extensionRegistry, tag)) {
        done = true;
        }
        break;
        }
        // Tag 10 is field 1 with length-delimited wire type (1 << 3 | 2). The bytes are stored raw
        // and are not checked for UTF-8 here, and a repeated field replaces the earlier value.
        case 10: {
        bitField0_ |= 0x00000001;
        cret_ = input.readBytes();
        break;
        }
        }
        }
        } catch (InvalidProtocolBufferException e) {
        // Attaches the partly read message to the exception; other I/O errors are rewrapped the
        // same way below.
        throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
        throw new InvalidProtocolBufferException(
        e.getMessage()).setUnfinishedMessage(this);
        } finally {
        makeExtensionsImmutable();
        }
        }


        public static P2PShareCommand$CertificateTCPPacket getDefaultInstance() {
        return defaultInstance;
        }

public P2PShareCommand$CertificateTCPPacket getDefaultInstanceForType() {
        return defaultInstance;
        }


        }
