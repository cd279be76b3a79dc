/*
 * Collects a file-offer packet and turns it into an immutable SendFileTCPPacket: the sender, a
 * list of recipients, a session id, a port, a list of file entries and an optional share message.
 * Single fields record their presence in bitField0_, while the two repeated fields are plain lists
 * that carry no bit. buildPartial copies the values, the mask and the list contents into the new
 * message, and build rejects an incomplete one. mergeFrom folds in another message, or one parsed
 * from a stream, and appends its list entries after the current ones.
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
 * Builder of SendFileTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$SendFileTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$SendFileTCPPacket, P2PShareCommand$SendFileTCPPacket$Builder> {
    /**
     * Presence bits are 0x1 sendFrom, 0x2 sessionId, 0x4 port and 0x8 shareMessage. sendTo and
     * files have no bit, so an empty list simply means absent. With sendFrom, sessionId and port
     * set, the mask is 0x7.
     */
    private int bitField0_;
    private Object sendFrom_ = "";
    /**
     * Recipients are stored as decoded Strings; byte input is converted when it is added.
     */
    private List<String> sendTo_ = new ArrayList<String>();
    private Object sessionId_ = "";
    private int port_ = 0;
    private List<P2PShareCommand$SendFileTCPPacket$FileUnit> files_ = new ArrayList<P2PShareCommand$SendFileTCPPacket$FileUnit>();
    private Object shareMessage_ = "";

    private P2PShareCommand$SendFileTCPPacket$Builder() {
    }

    static P2PShareCommand$SendFileTCPPacket$Builder create() {
        return new P2PShareCommand$SendFileTCPPacket$Builder();
    }

    public P2PShareCommand$SendFileTCPPacket$Builder clear() {
        super.clear();
        sendFrom_ = "";
        // Fresh lists replace the old ones rather than clearing them in place, so views handed out
        // earlier by getSendToList or getFilesList keep showing the old entries.
        sendTo_ = new ArrayList<String>();
        sessionId_ = "";
        port_ = 0;
        files_ = new ArrayList<P2PShareCommand$SendFileTCPPacket$FileUnit>();
        shareMessage_ = "";
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder clone() {
        // Copies through a partial message, so the list entries are copied along with the set
        // single fields.
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$SendFileTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$SendFileTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$SendFileTCPPacket build() {
        // Throws the library's uninitialized-message exception when the built message's own check
        // fails; buildPartial returns an incomplete message without that check.
        P2PShareCommand$SendFileTCPPacket result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$SendFileTCPPacket buildPartial() {
        P2PShareCommand$SendFileTCPPacket result = new P2PShareCommand$SendFileTCPPacket(this);
        result.sendFrom_ = sendFrom_;
        // Both lists are copied into new unmodifiable ones, so later edits to this builder do not
        // show up in the returned message.
        result.sendTo_ = new UnmodifiableLazyStringList(new LazyStringArrayList(sendTo_));
        result.sessionId_ = sessionId_;
        result.port_ = port_;
        result.files_ = Collections.unmodifiableList(new ArrayList<P2PShareCommand$SendFileTCPPacket$FileUnit>(files_));
        result.shareMessage_ = shareMessage_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder mergeFrom(P2PShareCommand$SendFileTCPPacket other) {
        // Merging the shared default instance does nothing, since it has no field set and empty
        // lists.
        if (other == P2PShareCommand$SendFileTCPPacket.getDefaultInstance()) return this;
        if (other.hasSendFrom()) {
            bitField0_ |= 0x00000001;
            sendFrom_ = other.sendFrom_;
        }
        // Repeated entries are appended, not replaced, and duplicates are kept. Merging a message
        // with recipients [b] into a builder holding [a] yields [a, b].
        sendTo_.addAll(other.getSendToList());
        if (other.hasSessionId()) {
            bitField0_ |= 0x00000002;
            sessionId_ = other.sessionId_;
        }
        if (other.hasPort()) {
            // The port goes through its setter, which raises bit 0x4.
            setPort(other.getPort());
        }
        files_.addAll(other.getFilesList());
        if (other.hasShareMessage()) {
            bitField0_ |= 0x00000008;
            shareMessage_ = other.shareMessage_;
        }
        return this;
    }

    /**
     * sendFrom, sessionId and port are required. sendTo may be empty and shareMessage unset, but
     * each file entry must pass its own isInitialized.
     */
    public final boolean isInitialized() {
        if (!hasSendFrom()) {
            return false;
        }
        if (!hasSessionId()) {
            return false;
        }
        if (!hasPort()) {
            return false;
        }
        for (int i = 0; i < getFilesCount(); i++) {
            if (!getFiles(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$SendFileTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$SendFileTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The unfinished message from a parse error is still merged in the finally block.
            // Fields read before the failure therefore stay in the builder while the exception
            // propagates.
            parsedMessage = (P2PShareCommand$SendFileTCPPacket) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasSendFrom() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public String getSendFrom() {
        Object ref = sendFrom_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        // The decoded String replaces the stored ByteString, so later reads skip the UTF-8
        // conversion.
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

    public P2PShareCommand$SendFileTCPPacket$Builder setSendFrom(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder setSendFromBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder clearSendFrom() {
        bitField0_ &= ~0x00000001;
        // Clearing drops bit 0x1 and restores the default instance's value.
        sendFrom_ = getDefaultInstanceForType().getSendFrom();
        return this;
    }

    public List<String> getSendToList() {
        // Returns a read-only view over the live list. The view reflects later additions until
        // clearSendTo swaps in a new list.
        return Collections.unmodifiableList(sendTo_);
    }

    public int getSendToCount() {
        return sendTo_.size();
    }

    public String getSendTo(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
        return sendTo_.get(index);
    }

    public P2PShareCommand$SendFileTCPPacket$Builder setSendTo(int index, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Replaces an existing entry only: the index must already exist, and no presence bit
        // changes.
        sendTo_.set(index, value);
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder addSendTo(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        sendTo_.add(value);
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder addSendToBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The bytes are decoded to a String at once, unlike the single string fields, which keep
        // the ByteString until read.
        sendTo_.add(value.toStringUtf8());
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder addAllSendTo(Iterable<? extends String> values) {
        // A null element stops the loop with NullPointerException after the earlier elements have
        // already been added.
        for (String value : values) {
            addSendTo(value);
        }
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder clearSendTo() {
        sendTo_ = new ArrayList<String>();
        // No bit is involved here; an empty list is how an unset repeated field looks.
        return this;
    }

    public boolean hasSessionId() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public String getSessionId() {
        Object ref = sessionId_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        sessionId_ = s;
        return s;
    }

    public ByteString getSessionIdBytes() {
        Object ref = sessionId_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sessionId_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder setSessionId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        sessionId_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder setSessionIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        sessionId_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder clearSessionId() {
        bitField0_ &= ~0x00000002;
        sessionId_ = getDefaultInstanceForType().getSessionId();
        return this;
    }

    public boolean hasPort() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public int getPort() {
        return port_;
    }

    /**
     * Any int is accepted; the port gets no range check.
     */
    public P2PShareCommand$SendFileTCPPacket$Builder setPort(int value) {
        port_ = value;
        bitField0_ |= 0x00000004;
        return this;
    }

    /**
     * The port goes back to 0 and bit 0x4 is cleared. isInitialized then returns false until
     * setPort is called again.
     */
    public P2PShareCommand$SendFileTCPPacket$Builder clearPort() {
        port_ = 0;
        bitField0_ &= ~0x00000004;
        return this;
    }

    public List<P2PShareCommand$SendFileTCPPacket$FileUnit> getFilesList() {
        return Collections.unmodifiableList(files_);
    }

    public int getFilesCount() {
        return files_.size();
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit getFiles(int index) {
        return files_.get(index);
    }

    public P2PShareCommand$SendFileTCPPacket$Builder setFiles(int index, P2PShareCommand$SendFileTCPPacket$FileUnit value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Like setSendTo with an index, this overwrites an existing entry and never grows the
        // list.
        files_.set(index, value);
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder addFiles(P2PShareCommand$SendFileTCPPacket$FileUnit value) {
        if (value == null) {
            throw new NullPointerException();
        }
        files_.add(value);
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder addFiles(P2PShareCommand$SendFileTCPPacket$FileUnit$Builder builderForValue) {
        // The nested builder's build runs first, so an incomplete file entry throws here instead
        // of being added.
        files_.add(builderForValue.build());
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder addAllFiles(Iterable<? extends P2PShareCommand$SendFileTCPPacket$FileUnit> values) {
        // Each element goes through addFiles, so a null element throws after the earlier ones were
        // appended.
        for (P2PShareCommand$SendFileTCPPacket$FileUnit value : values) {
            addFiles(value);
        }
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder clearFiles() {
        files_ = new ArrayList<P2PShareCommand$SendFileTCPPacket$FileUnit>();
        return this;
    }

    public boolean hasShareMessage() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public String getShareMessage() {
        Object ref = shareMessage_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        shareMessage_ = s;
        return s;
    }

    public ByteString getShareMessageBytes() {
        Object ref = shareMessage_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            shareMessage_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder setShareMessage(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // shareMessage is optional; setting it only raises bit 0x8 and plays no part in
        // isInitialized.
        bitField0_ |= 0x00000008;
        shareMessage_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder setShareMessageBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        shareMessage_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$Builder clearShareMessage() {
        bitField0_ &= ~0x00000008;
        shareMessage_ = getDefaultInstanceForType().getShareMessage();
        return this;
    }

}
