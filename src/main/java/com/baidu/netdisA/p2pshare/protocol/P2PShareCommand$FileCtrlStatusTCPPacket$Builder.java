/*
 * Collects the fields of a file-control status packet (sender, receiver, a list of file entries, a
 * control value and an error number) and turns them into an immutable-list message. Scalar fields
 * are paired with presence bits in bitField0_, and buildPartial copies values and bits into the
 * message. build then rejects the result if it is not initialized. Values enter through the
 * setters, through mergeFrom of another message, or through mergeFrom of a protobuf input stream,
 * which parses a message and merges it field by field. isInitialized on the builder applies the
 * same required-field rules to the builder's own state.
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
 * Builder of FileCtrlStatusTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$FileCtrlStatusTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$FileCtrlStatusTCPPacket, P2PShareCommand$FileCtrlStatusTCPPacket$Builder> {
    /**
     * Presence bits: 0x1 sendFrom, 0x2 sendTo, 0x4 ctrl, 0x8 errorNumber; the file list has no
     * bit, and its presence is its size.
     */
    private int bitField0_;
    /**
     * Holds either a String or a ByteString; the getters convert on demand and store the converted
     * form back in place.
     */
    private Object sendFrom_ = "";
    private Object sendTo_ = "";
    private List<P2PShareCommand$FileCtrlStatusTCPPacket$Files> file_ = new ArrayList<P2PShareCommand$FileCtrlStatusTCPPacket$Files>();
    /**
     * PAUSE is what getCtrl returns when no control was set, so hasCtrl is the only way to tell an
     * explicit PAUSE from the default.
     */
    private P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl ctrl_ = P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl.PAUSE;
    private int errorNumber_ = 0;

    private P2PShareCommand$FileCtrlStatusTCPPacket$Builder() {
    }

    static P2PShareCommand$FileCtrlStatusTCPPacket$Builder create() {
        return new P2PShareCommand$FileCtrlStatusTCPPacket$Builder();
    }

    /**
     * The file list is replaced with a new list rather than emptied, and clearing bitField0_ makes
     * every has-method report false.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder clear() {
        super.clear();
        sendFrom_ = "";
        sendTo_ = "";
        file_ = new ArrayList<P2PShareCommand$FileCtrlStatusTCPPacket$Files>();
        ctrl_ = P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl.PAUSE;
        errorNumber_ = 0;
        bitField0_ = 0;
        return this;
    }

    /**
     * Goes through buildPartial so that a builder missing required fields can still be copied; the
     * clone gets its own file list, filled by mergeFrom.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$FileCtrlStatusTCPPacket.getDefaultInstance();
    }

    /**
     * If the built message reports itself uninitialized, throws the library's
     * uninitialized-message exception instead of returning it.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket build() {
        P2PShareCommand$FileCtrlStatusTCPPacket result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket buildPartial() {
        P2PShareCommand$FileCtrlStatusTCPPacket result = new P2PShareCommand$FileCtrlStatusTCPPacket(this);
        result.sendFrom_ = sendFrom_;
        result.sendTo_ = sendTo_;
        // Copying the list means files added to this builder later do not appear in messages
        // already built, and the message's list cannot be modified.
        result.file_ = Collections.unmodifiableList(new ArrayList<P2PShareCommand$FileCtrlStatusTCPPacket$Files>(file_));
        result.ctrl_ = ctrl_;
        result.errorNumber_ = errorNumber_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder mergeFrom(P2PShareCommand$FileCtrlStatusTCPPacket other) {
        // Merging the shared default instance is a no-op; any other message is merged field by
        // field.
        if (other == P2PShareCommand$FileCtrlStatusTCPPacket.getDefaultInstance()) return this;
        // The stored object is copied as is, String or ByteString, so the builder keeps whichever
        // form the other message held.
        if (other.hasSendFrom()) {
            bitField0_ |= 0x00000001;
            sendFrom_ = other.sendFrom_;
        }
        if (other.hasSendTo()) {
            bitField0_ |= 0x00000002;
            sendTo_ = other.sendTo_;
        }
        // Repeated entries are appended, not replaced: a builder holding 2 files merged with a
        // message holding 3 ends with 5.
        file_.addAll(other.getFileList());
        // ctrl and errorNumber go through their setters, which set bits 0x4 and 0x8.
        if (other.hasCtrl()) {
            setCtrl(other.getCtrl());
        }
        if (other.hasErrorNumber()) {
            setErrorNumber(other.getErrorNumber());
        }
        return this;
    }

    /**
     * sendFrom, sendTo and ctrl are required and errorNumber is optional; every file entry must
     * also be initialized. For example, with only sendFrom and ctrl set, bitField0_ is 0x5,
     * hasSendTo is false, and the result is false.
     */
    public final boolean isInitialized() {
        if (!hasSendFrom()) {
            return false;
        }
        if (!hasSendTo()) {
            return false;
        }
        if (!hasCtrl()) {
            return false;
        }
        for (int i = 0; i < getFileCount(); i++) {
            if (!getFile(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$FileCtrlStatusTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$FileCtrlStatusTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error the partially read message is recovered, and the finally block
            // merges it before the exception propagates, so the builder keeps the fields read
            // before the error.
            parsedMessage = (P2PShareCommand$FileCtrlStatusTCPPacket) e.getUnfinishedMessage();
            throw e;
        } finally {
            // parsedMessage stays null when the parser threw another IOException or no unfinished
            // message was available, and then nothing is merged.
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasSendFrom() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Decodes UTF-8 once and caches the String; getSendFromBytes does the reverse, so alternating
     * calls switch the stored form back and forth.
     */
    public String getSendFrom() {
        Object ref = sendFrom_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        sendFrom_ = s;
        return s;
    }

    public ByteString getSendFromBytes() {
        Object ref = sendFrom_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sendFrom_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder setSendFrom(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    /**
     * The bytes are stored unchecked and decoded only when getSendFrom is called.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder setSendFromBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    /**
     * Takes the cleared value from the default instance rather than a literal, and drops bit 0x1.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder clearSendFrom() {
        bitField0_ &= ~0x00000001;
        sendFrom_ = getDefaultInstanceForType().getSendFrom();
        return this;
    }

    public boolean hasSendTo() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Same lazy String/ByteString conversion as getSendFrom, applied to sendTo_.
     */
    public String getSendTo() {
        Object ref = sendTo_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        sendTo_ = s;
        return s;
    }

    public ByteString getSendToBytes() {
        Object ref = sendTo_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sendTo_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder setSendTo(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        sendTo_ = value;
        return this;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder setSendToBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        sendTo_ = value;
        return this;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder clearSendTo() {
        bitField0_ &= ~0x00000002;
        sendTo_ = getDefaultInstanceForType().getSendTo();
        return this;
    }

    /**
     * A read-only view over the live list, so it reflects files added after the call.
     */
    public List<P2PShareCommand$FileCtrlStatusTCPPacket$Files> getFileList() {
        return Collections.unmodifiableList(file_);
    }

    public int getFileCount() {
        return file_.size();
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Files getFile(int index) {
        return file_.get(index);
    }

    /**
     * Replaces an existing slot; an index outside 0 to count-1 makes the ArrayList throw
     * IndexOutOfBoundsException.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder setFile(int index, P2PShareCommand$FileCtrlStatusTCPPacket$Files value) {
        if (value == null) {
            throw new NullPointerException();
        }
        file_.set(index, value);
        return this;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder addFile(P2PShareCommand$FileCtrlStatusTCPPacket$Files value) {
        if (value == null) {
            throw new NullPointerException();
        }
        file_.add(value);
        return this;
    }

    /**
     * Calls build on the nested builder, so its required-field check runs before anything is
     * added.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder addFile(P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder builderForValue) {
        file_.add(builderForValue.build());
        return this;
    }

    /**
     * Each value goes through addFile, so a null element throws NullPointerException after the
     * elements before it were already added.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder addAllFile(Iterable<? extends P2PShareCommand$FileCtrlStatusTCPPacket$Files> values) {
        for (P2PShareCommand$FileCtrlStatusTCPPacket$Files value : values) {
            addFile(value);
        }
        return this;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder clearFile() {
        file_ = new ArrayList<P2PShareCommand$FileCtrlStatusTCPPacket$Files>();
        return this;
    }

    public boolean hasCtrl() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl getCtrl() {
        return ctrl_;
    }

    /**
     * Stores the value before setting bit 0x4; null is rejected before any change.
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder setCtrl(P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ctrl_ = value;
        bitField0_ |= 0x00000004;
        return this;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder clearCtrl() {
        ctrl_ = P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl.PAUSE;
        bitField0_ &= ~0x00000004;
        return this;
    }

    public boolean hasErrorNumber() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public int getErrorNumber() {
        return errorNumber_;
    }

    /**
     * Any int, including 0, sets bit 0x8, so hasErrorNumber is true after setErrorNumber(0).
     */
    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder setErrorNumber(int value) {
        errorNumber_ = value;
        bitField0_ |= 0x00000008;
        return this;
    }

    public P2PShareCommand$FileCtrlStatusTCPPacket$Builder clearErrorNumber() {
        errorNumber_ = 0;
        bitField0_ &= ~0x00000008;
        return this;
    }

}
