/*
 * Holds one response packet with four fields (the sendFrom string, the errorNo enum, an optional
 * msg string and the sendTo string) and converts it to and from the protocol buffer wire format.
 * Instances come from a builder or from the parsing constructor, which PARSER and the static
 * parseFrom methods reach. Each field's presence is one bit in bitField0_, and that bitmask
 * decides what isInitialized requires, what getSerializedSize counts and what writeTo emits. Each
 * string field holds either a String or a ByteString, and its getters swap in the form they return
 * so the conversion is not repeated.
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

public final class P2PShareCommand$ResponseTCPPacket extends GeneratedMessageLite implements P2PShareCommand$ResponseTCPPacketOrBuilder {
    private static final P2PShareCommand$ResponseTCPPacket defaultInstance;
    private static final long serialVersionUID = 0;
    /**
     * Presence bits: 1 is sendFrom, 2 is errorNo, 4 is msg and 8 is sendTo. A field whose bit is
     * clear is skipped when sizing and writing, whatever value it holds.
     */
    int bitField0_;
    /**
     * Holds a String or a ByteString; msg_ and sendTo_ follow the same scheme.
     */
    Object sendFrom_;
    P2PShareCommand$ResponseTCPPacket$StatusNumber errorNo_;
    Object msg_;
    Object sendTo_;
    /**
     * -1 means not yet checked, 0 means a required field is missing, 1 means all required fields
     * are present.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 until getSerializedSize first runs; nothing here resets it, so the cached size assumes
     * the fields don't change after construction.
     */
    private int memoizedSerializedSize;
    public static final int ERRORNO_FIELD_NUMBER = 2;
    public static final int MSG_FIELD_NUMBER = 3;
    public static Parser<P2PShareCommand$ResponseTCPPacket> PARSER;
    public static final int SENDFROM_FIELD_NUMBER = 1;
    public static final int SENDTO_FIELD_NUMBER = 4;

    static {
        // Runs once at class load. The default instance gets its empty strings and SUCCESS from
        // initFields, but its bitmask stays 0, so every has method on it returns false.
        PARSER = new ResponseTCPPacketParser();
        defaultInstance = new P2PShareCommand$ResponseTCPPacket(true);
        defaultInstance.initFields();
    }

    /**
     * Used by the static block for the default instance; fields stay null until initFields is
     * called there.
     */
    P2PShareCommand$ResponseTCPPacket(boolean isDefaultInstance) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    P2PShareCommand$ResponseTCPPacket(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    @Override
    public final boolean isInitialized() {
        // Checks sendFrom, errorNo and sendTo in that order and stores the verdict; msg is never
        // required. Example: a message with sendFrom and sendTo but no errorNo fails at
        // hasErrorNo, stores 0, and later calls return false straight from the cache.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            if (isInitialized != 1) {
                return false;
            }
            return true;
        } else if (!hasSendFrom()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasErrorNo()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasSendTo()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public int getSerializedSize() {
        // Sums the encoded size of each present field. For example, a sendFrom of three ASCII
        // characters costs 1 tag byte, 1 length byte and 3 data bytes, so 5 in all.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int computed = 0;
        if ((this.bitField0_ & 1) == 1) {
            // getSendFromBytes also caches the UTF-8 bytes, so the later writeTo reuses them.
            computed = 0 + CodedOutputStream.computeBytesSize(1, getSendFromBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            // The enum is sized by its wire number from getNumber, as a varint.
            computed += CodedOutputStream.computeEnumSize(2, this.errorNo_.getNumber());
        }
        if ((this.bitField0_ & 4) == 4) {
            computed += CodedOutputStream.computeBytesSize(3, getMsgBytes());
        }
        if ((this.bitField0_ & 8) == 8) {
            computed += CodedOutputStream.computeBytesSize(4, getSendToBytes());
        }
        this.memoizedSerializedSize = computed;
        return computed;
    }

    private void initFields() {
        // Defaults that getters return when a field is absent; setting them does not set any
        // presence bit.
        this.sendFrom_ = "";
        this.errorNo_ = P2PShareCommand$ResponseTCPPacket$StatusNumber.SUCCESS;
        this.msg_ = "";
        this.sendTo_ = "";
    }

    public static P2PShareCommand$ResponseTCPPacket getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public P2PShareCommand$ResponseTCPPacket getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public boolean hasSendFrom() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public String getSendFrom() {
        Object object = this.sendFrom_;
        if (object instanceof String) {
            return (String) object;
        }
        // A ByteString from parsing is decoded as UTF-8. The String replaces it only when the
        // bytes are valid UTF-8, so invalid bytes stay intact for getSendFromBytes and writeTo,
        // while each call here decodes them again.
        ByteString byteString = (ByteString) object;
        String stringUtf8 = byteString.toStringUtf8();
        if (byteString.isValidUtf8()) {
            this.sendFrom_ = stringUtf8;
        }
        return stringUtf8;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public ByteString getSendFromBytes() {
        Object object = this.sendFrom_;
        if (object instanceof String) {
            // Encodes the String once and keeps the ByteString, so repeated sizing and writing
            // reuse it.
            ByteString bytes = ByteString.copyFromUtf8((String) object);
            this.sendFrom_ = bytes;
            return bytes;
        }
        return (ByteString) object;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public boolean hasErrorNo() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public P2PShareCommand$ResponseTCPPacket$StatusNumber getErrorNo() {
        // Returns SUCCESS both when errorNo is absent and when the wire number matched no
        // StatusNumber, so only hasErrorNo tells these apart from an explicit SUCCESS.
        return this.errorNo_;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public boolean hasMsg() {
        return (this.bitField0_ & 4) == 4;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public String getMsg() {
        Object object = this.msg_;
        if (object instanceof String) {
            return (String) object;
        }
        // Same caching rule as getSendFrom: only valid UTF-8 is replaced by its String.
        ByteString byteString = (ByteString) object;
        String stringUtf8 = byteString.toStringUtf8();
        if (byteString.isValidUtf8()) {
            this.msg_ = stringUtf8;
        }
        return stringUtf8;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public ByteString getMsgBytes() {
        Object object = this.msg_;
        if (object instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) object);
            this.msg_ = bytes;
            return bytes;
        }
        return (ByteString) object;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public boolean hasSendTo() {
        return (this.bitField0_ & 8) == 8;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public String getSendTo() {
        Object object = this.sendTo_;
        if (object instanceof String) {
            return (String) object;
        }
        // Same caching rule as getSendFrom: only valid UTF-8 is replaced by its String.
        ByteString byteString = (ByteString) object;
        String stringUtf8 = byteString.toStringUtf8();
        if (byteString.isValidUtf8()) {
            this.sendTo_ = stringUtf8;
        }
        return stringUtf8;
    }

    @Override // com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacketOrBuilder
    public ByteString getSendToBytes() {
        Object object = this.sendTo_;
        if (object instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) object);
            this.sendTo_ = bytes;
            return bytes;
        }
        return (ByteString) object;
    }

    P2PShareCommand$ResponseTCPPacket(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // initFields runs first, so fields missing from the input read as their defaults. The loop
        // ends at end of input, where readTag gives 0, or when parseUnknownField returns false.
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();
                if (tag != 0) {
                    // A tag is the field number shifted left 3 bits, ORed with the wire type: 10 =
                    // 1<<3|2 is sendFrom as length-delimited bytes, 16 = 2<<3|0 is errorNo as a
                    // varint, and 26 and 34 are msg and sendTo as bytes. A field seen twice keeps
                    // the later value.
                    if (tag == 10) {
                        this.bitField0_ |= 1;
                        // Stored as raw bytes; decoding to String waits until getSendFrom is
                        // called.
                        this.sendFrom_ = input.readBytes();
                    } else if (tag == 16) {
                        int value = input.readEnum();
                        // Unknown enum values are skipped.
                        P2PShareCommand$ResponseTCPPacket$StatusNumber status = P2PShareCommand$ResponseTCPPacket$StatusNumber.valueOf(value);
                        // valueOf gives null for a number with no StatusNumber constant. The
                        // presence bit then stays clear, so isInitialized fails unless a later
                        // errorNo entry is known.
                        if (status != null) {
                            this.bitField0_ |= 2;
                            this.errorNo_ = status;
                        }
                    } else if (tag == 26) {
                        this.bitField0_ |= 4;
                        this.msg_ = input.readBytes();
                    } else if (tag == 34) {
                        this.bitField0_ |= 8;
                        this.sendTo_ = input.readBytes();
                    } else if (!parseUnknownField(input, extensionRegistry, tag)) {
                        done = true;
                    }
                } else {
                    done = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception so a caller can see what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are rewrapped as InvalidProtocolBufferException, keeping only the
            // message text.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs whether parsing finished or threw.
            makeExtensionsImmutable();
        }
    }

    public static P2PShareCommand$ResponseTCPPacket$Builder newBuilder() {
        return P2PShareCommand$ResponseTCPPacket$Builder.create();
    }

    @Override
    public P2PShareCommand$ResponseTCPPacket$Builder newBuilderForType() {
        return newBuilder();
    }

    public static P2PShareCommand$ResponseTCPPacket$Builder newBuilder(P2PShareCommand$ResponseTCPPacket prototype) {
        // Merges the prototype's fields into a fresh builder; toBuilder uses this to start from
        // the current message.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public P2PShareCommand$ResponseTCPPacket$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Computes and caches the size before writing. Fields are then written in field-number
        // order from 1 to 4, each only if its presence bit is set.
        getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeBytes(1, getSendFromBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeEnum(2, this.errorNo_.getNumber());
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeBytes(3, getMsgBytes());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeBytes(4, getSendToBytes());
        }
    }

    public static P2PShareCommand$ResponseTCPPacket parseFrom(ByteString data) throws InvalidProtocolBufferException {
        // All parseFrom and parseDelimitedFrom overloads hand off to PARSER. parseDelimitedFrom
        // expects a varint length prefix before the message bytes.
        return PARSER.parseFrom(data);
    }

    public static P2PShareCommand$ResponseTCPPacket parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static P2PShareCommand$ResponseTCPPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static P2PShareCommand$ResponseTCPPacket parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static P2PShareCommand$ResponseTCPPacket parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static P2PShareCommand$ResponseTCPPacket parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static P2PShareCommand$ResponseTCPPacket parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static P2PShareCommand$ResponseTCPPacket parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static P2PShareCommand$ResponseTCPPacket parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static P2PShareCommand$ResponseTCPPacket parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public Parser<P2PShareCommand$ResponseTCPPacket> getParserForType() {
        return PARSER;
    }
}
