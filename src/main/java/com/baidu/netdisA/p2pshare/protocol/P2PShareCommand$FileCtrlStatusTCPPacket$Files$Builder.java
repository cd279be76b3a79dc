/*
 * Collects the two identifiers of one file entry, a session id and a file id, and builds the
 * message that the packet builder's file list holds. Each setter stores the value and sets a
 * presence bit in bitField0_; buildPartial copies values and bits into a new message, and build
 * adds an initialization check. The identifiers may be stored as String or ByteString and are
 * converted lazily by the getters. Messages arrive either through mergeFrom of another entry or by
 * parsing a protobuf input stream and merging the result.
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
 * Builder of FileCtrlStatusTCPPacket.Files: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$FileCtrlStatusTCPPacket$Files, P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder> {
    /**
     * Presence bits: 0x1 sessionId, 0x2 fileId.
     */
    private int bitField0_;
    /**
     * Holds a String or a ByteString; the getters convert on demand and cache the result in this
     * field.
     */
    private Object sessionId_ = "";
    private Object fileId_ = "";

    private P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder() {
    }

    static P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder create() {
        return new P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder();
    }

    /**
     * Resets both ids to empty and clears both bits, so a reused builder reports neither id as
     * present.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder clear() {
        super.clear();
        sessionId_ = "";
        fileId_ = "";
        bitField0_ = 0;
        return this;
    }

    /**
     * Works through buildPartial, so a builder with missing ids can still be cloned.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Files getDefaultInstanceForType() {
        return P2PShareCommand$FileCtrlStatusTCPPacket$Files.getDefaultInstance();
    }

    /**
     * Throws the library's uninitialized-message exception when the built entry does not report
     * itself initialized.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Files build() {
        P2PShareCommand$FileCtrlStatusTCPPacket$Files result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    /**
     * The stored objects are handed over unchanged, so a ByteString id stays a ByteString in the
     * message until read as a String.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Files buildPartial() {
        P2PShareCommand$FileCtrlStatusTCPPacket$Files result = new P2PShareCommand$FileCtrlStatusTCPPacket$Files(this);
        result.sessionId_ = sessionId_;
        result.fileId_ = fileId_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder mergeFrom(P2PShareCommand$FileCtrlStatusTCPPacket$Files other) {
        // The default instance is skipped; otherwise only ids the other entry has set overwrite
        // this builder's values.
        if (other == P2PShareCommand$FileCtrlStatusTCPPacket$Files.getDefaultInstance()) return this;
        if (other.hasSessionId()) {
            bitField0_ |= 0x00000001;
            sessionId_ = other.sessionId_;
        }
        if (other.hasFileId()) {
            bitField0_ |= 0x00000002;
            fileId_ = other.fileId_;
        }
        return this;
    }

    /**
     * Both ids are required: with only setSessionId called, bitField0_ is 0x1, hasFileId is false,
     * and the result is false.
     */
    public final boolean isInitialized() {
        if (!hasSessionId()) {
            return false;
        }
        if (!hasFileId()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$FileCtrlStatusTCPPacket$Files parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$FileCtrlStatusTCPPacket$Files.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The partial entry read before the error is merged in the finally block before the
            // exception is rethrown.
            parsedMessage = (P2PShareCommand$FileCtrlStatusTCPPacket$Files) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasSessionId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * The first String read of a ByteString decodes UTF-8 and replaces the stored bytes with the
     * String.
     */
    public String getSessionId() {
        Object ref = sessionId_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        sessionId_ = s;
        return s;
    }

    /**
     * Encodes to UTF-8 and caches the bytes, which is the reverse of getSessionId.
     */
    public ByteString getSessionIdBytes() {
        Object ref = sessionId_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sessionId_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder setSessionId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sessionId_ = value;
        return this;
    }

    /**
     * Bytes are stored without a UTF-8 check; decoding happens on the next getSessionId.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder setSessionIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sessionId_ = value;
        return this;
    }

    /**
     * Resets to the default instance's value and drops bit 0x1, so hasSessionId turns false.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder clearSessionId() {
        bitField0_ &= ~0x00000001;
        sessionId_ = getDefaultInstanceForType().getSessionId();
        return this;
    }

    public boolean hasFileId() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Same lazy conversion and caching as getSessionId, applied to fileId_.
     */
    public String getFileId() {
        Object ref = fileId_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        fileId_ = s;
        return s;
    }

    public ByteString getFileIdBytes() {
        Object ref = fileId_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            fileId_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder setFileId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        fileId_ = value;
        return this;
    }

    /**
     * Sets bit 0x2 and stores the bytes undecoded.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder setFileIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        fileId_ = value;
        return this;
    }

    /**
     * Drops bit 0x2 and restores the default instance's file id.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder clearFileId() {
        bitField0_ &= ~0x00000002;
        fileId_ = getDefaultInstanceForType().getFileId();
        return this;
    }

}
