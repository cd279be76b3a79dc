/*
 * Immutable protocol-buffers-lite message holding two required fields, a string ip (field 1) and
 * an int32 port (field 2), each with a bit in bitField0_. The stream constructor keeps ip as raw
 * bytes and reads port as a varint. The ip is decoded to a String only when getIp is called and
 * encoded back to bytes only when writing needs them. writeTo and getSerializedSize emit only
 * present fields, and the completeness check and the size are each cached after their first call.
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
 * UDP invitation to join a group: the ip and TCP port of the inviting phone's socket server.
 */
public final class P2PShareCommand$InviteJoinUDPPacket extends GeneratedMessageLite {
    P2PShareCommand$InviteJoinUDPPacket(GeneratedMessageLite.Builder builder) {
        super(builder);
    }

    P2PShareCommand$InviteJoinUDPPacket(boolean noInit) {
    }

    private static final P2PShareCommand$InviteJoinUDPPacket defaultInstance;

    public static P2PShareCommand$InviteJoinUDPPacket getDefaultInstance() {
        return defaultInstance;
    }

    public P2PShareCommand$InviteJoinUDPPacket getDefaultInstanceForType() {
        return defaultInstance;
    }

    P2PShareCommand$InviteJoinUDPPacket(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults go in first, so a field missing from the input reads as "" or 0.
        initFields();
        try {
            boolean done = false;
            while (!done) {
                // A tag is field number shifted left 3 bits, or'd with wire type: 10 is field 1
                // length-delimited, 16 field 2 varint, and 0 marks end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unknown fields are skipped; a false return, as on an end-group tag,
                        // stops reading this message.
                        if (!parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        bitField0_ |= 0x00000001;
                        // Raw bytes are kept; UTF-8 decoding waits until getIp.
                        ip_ = input.readBytes();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        port_ = input.readInt32();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partial packet lets the builder's stream mergeFrom keep whatever was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Plain I/O failures are rewrapped, so callers only handle
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            makeExtensionsImmutable();
        }
    }

    /**
     * Shared by every static parse method below and by the builder's stream mergeFrom.
     */
    public static Parser<P2PShareCommand$InviteJoinUDPPacket> PARSER = new InviteJoinUDPPacketParser();

    @Override
    public Parser<P2PShareCommand$InviteJoinUDPPacket> getParserForType() {
        return PARSER;
    }

    /**
     * Bits 0x1 ip and 0x2 port; package-private, like ip_ and port_, so buildPartial can write
     * them directly.
     */
    int bitField0_;
    public static final int IP_FIELD_NUMBER = 1;
    Object ip_;
    /**
     * <code>required string ip = 1;</code>
     */
    public boolean hasIp() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public String getIp() {
        Object ref = ip_;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        // Caches the String only for valid UTF-8; otherwise ip_ keeps the original bytes, so they
        // are written back unchanged and each call decodes again.
        if (bs.isValidUtf8()) {
            ip_ = s;
        }
        return s;
    }

    public ByteString getIpBytes() {
        Object ref = ip_;
        if (ref instanceof String) {
            // Encodes once and keeps the bytes, so getSerializedSize and writeTo share one
            // encoding.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            ip_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public static final int PORT_FIELD_NUMBER = 2;
    int port_;
    /**
     * <code>required int32 port = 2;</code>
     */
    public boolean hasPort() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getPort() {
        return port_;
    }

    private void initFields() {
        ip_ = "";
        port_ = 0;
    }

    /**
     * -1 means not yet checked, 0 incomplete, 1 complete.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // A packet missing either ip or port fails here, and build on the builder then throws.
        if (!hasIp()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasPort()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Computing the size first fills the size cache and the ip bytes before writing starts.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getIpBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt32(2, port_);
        }
    }

    private int memoizedSerializedSize = -1;

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.computeBytesSize(1, getIpBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeInt32Size(2, port_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static P2PShareCommand$InviteJoinUDPPacket parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static P2PShareCommand$InviteJoinUDPPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static P2PShareCommand$InviteJoinUDPPacket parseFrom(java.io.InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static P2PShareCommand$InviteJoinUDPPacket parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static P2PShareCommand$InviteJoinUDPPacket parseDelimitedFrom(java.io.InputStream input) throws InvalidProtocolBufferException {
        // Reads a varint length prefix first, so several invitations can follow each other in one
        // stream; a stream already at its end yields null.
        return PARSER.parseDelimitedFrom(input);
    }

    public static P2PShareCommand$InviteJoinUDPPacket$Builder newBuilder() {
        return P2PShareCommand$InviteJoinUDPPacket$Builder.create();
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder newBuilderForType() {
        return newBuilder();
    }

    public static P2PShareCommand$InviteJoinUDPPacket$Builder newBuilder(P2PShareCommand$InviteJoinUDPPacket prototype) {
        // Starts empty and merges the prototype, so only the fields present in the prototype come
        // across, in whatever form ip_ holds.
        return newBuilder().mergeFrom(prototype);
    }

    public P2PShareCommand$InviteJoinUDPPacket$Builder toBuilder() {
        return newBuilder(this);
    }

    static {
        // Filled by initFields with no bits set, so the default instance reports both required
        // fields as missing.
        defaultInstance = new P2PShareCommand$InviteJoinUDPPacket(true);
        defaultInstance.initFields();
    }
}
