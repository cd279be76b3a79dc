/*
 * Collects the fields of one SendWordTCPPacket and turns them into a message: a sender string, a
 * list of recipient strings, a word string and a list of byte-string thumbs. Setters mark bit 0x1
 * for sendFrom and bit 0x2 for word in bitField0_, and the two lists carry no bit. buildPartial
 * copies the lists and hands over the bits, and build adds the check that both sendFrom and word
 * were set. mergeFrom folds another message or a parsed stream into the current values.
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
 * Builder of SendWordTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$SendWordTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$SendWordTCPPacket, P2PShareCommand$SendWordTCPPacket$Builder> {
    /**
     * Presence bits: 0x1 means sendFrom was set and 0x2 means word was set, so after setSendFrom
     * and setWord it is 3. The lists have no bit, so an empty list and a list never touched look
     * the same.
     */
    private int bitField0_;
    /**
     * Holds either a String or a ByteString; each getter converts it to the form it returns and
     * caches that, so the field can switch between forms.
     */
    private Object sendFrom_ = "";
    private List<String> sendTo_ = new ArrayList<String>();
    private Object word_ = "";
    private List<ByteString> thumbs_ = new ArrayList<ByteString>();

    private P2PShareCommand$SendWordTCPPacket$Builder() {
    }

    static P2PShareCommand$SendWordTCPPacket$Builder create() {
        return new P2PShareCommand$SendWordTCPPacket$Builder();
    }

    /**
     * The lists get new objects instead of being emptied, so views returned earlier by
     * getSendToList or getThumbsList keep showing the old contents.
     */
    public P2PShareCommand$SendWordTCPPacket$Builder clear() {
        super.clear();
        sendFrom_ = "";
        sendTo_ = new ArrayList<String>();
        word_ = "";
        thumbs_ = new ArrayList<ByteString>();
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder clone() {
        // Goes through buildPartial so the copy gets its own lists; buildPartial skips the
        // required-field check, so an incomplete builder can still be cloned.
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$SendWordTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$SendWordTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$SendWordTCPPacket build() {
        P2PShareCommand$SendWordTCPPacket result = buildPartial();
        // Unlike buildPartial, this fails when the result reports itself not initialized.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$SendWordTCPPacket buildPartial() {
        P2PShareCommand$SendWordTCPPacket result = new P2PShareCommand$SendWordTCPPacket(this);
        result.sendFrom_ = sendFrom_;
        // Copying the lists means later add or set calls on this builder never reach the built
        // message.
        result.sendTo_ = new UnmodifiableLazyStringList(new LazyStringArrayList(sendTo_));
        result.word_ = word_;
        result.thumbs_ = Collections.unmodifiableList(new ArrayList<ByteString>(thumbs_));
        // Bits pass over as they are, so a field cleared here is also unset in the result.
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder mergeFrom(P2PShareCommand$SendWordTCPPacket other) {
        // Merging the default instance would change nothing, so it returns early.
        if (other == P2PShareCommand$SendWordTCPPacket.getDefaultInstance()) return this;
        // Singular fields are overwritten only when the other message has them set; an unset
        // sendFrom there leaves this one as it was.
        if (other.hasSendFrom()) {
            bitField0_ |= 0x00000001;
            sendFrom_ = other.sendFrom_;
        }
        // Repeated fields append instead of replacing: sendTo [a] merged with [b, c] gives [a, b,
        // c].
        sendTo_.addAll(other.getSendToList());
        if (other.hasWord()) {
            bitField0_ |= 0x00000002;
            word_ = other.word_;
        }
        thumbs_.addAll(other.getThumbsList());
        return this;
    }

    /**
     * Both sendFrom and word must be set; the lists may be empty.
     */
    public final boolean isInitialized() {
        if (!hasSendFrom()) {
            return false;
        }
        if (!hasWord()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$SendWordTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$SendWordTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // A parse error still yields the part read so far, and the finally block merges it
            // before the exception goes on, so fields read before the error stay in this builder.
            parsedMessage = (P2PShareCommand$SendWordTCPPacket) e.getUnfinishedMessage();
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
        // The bytes are decoded once, and the String replaces them so later calls skip the
        // decoding.
        String s = ((ByteString) ref).toStringUtf8();
        sendFrom_ = s;
        return s;
    }

    public ByteString getSendFromBytes() {
        Object ref = sendFrom_;
        if (ref instanceof String) {
            // Encodes as UTF-8 and caches the bytes, so a following getSendFrom has to decode
            // again.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sendFrom_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder setSendFrom(String value) {
        // Refusing null keeps the field from ever holding null, which the casts in the getters
        // rely on.
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder setSendFromBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        sendFrom_ = value;
        return this;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder clearSendFrom() {
        bitField0_ &= ~0x00000001;
        // Clearing drops the bit and restores the default instance's value, so getSendFrom then
        // returns that value, not null.
        sendFrom_ = getDefaultInstanceForType().getSendFrom();
        return this;
    }

    public List<String> getSendToList() {
        return Collections.unmodifiableList(sendTo_);
    }

    public int getSendToCount() {
        return sendTo_.size();
    }

    /**
     * An index out of range throws IndexOutOfBoundsException from the list.
     */
    public String getSendTo(int index) {
        return sendTo_.get(index);
    }

    public P2PShareCommand$SendWordTCPPacket$Builder setSendTo(int index, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        sendTo_.set(index, value);
        return this;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder addSendTo(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        sendTo_.add(value);
        return this;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder addSendToBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Unlike setSendFromBytes, the bytes are decoded to a String at once, because this list
        // holds only Strings.
        sendTo_.add(value.toStringUtf8());
        return this;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder addAllSendTo(Iterable<? extends String> values) {
        // Each value goes through addSendTo, so a null element throws after the elements before it
        // have already been added.
        for (String value : values) {
            addSendTo(value);
        }
        return this;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder clearSendTo() {
        // There is no bit to reset, and the new list leaves earlier views unchanged.
        sendTo_ = new ArrayList<String>();
        return this;
    }

    public boolean hasWord() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public String getWord() {
        Object ref = word_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        word_ = s;
        return s;
    }

    public ByteString getWordBytes() {
        Object ref = word_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            word_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder setWord(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        word_ = value;
        return this;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder setWordBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        word_ = value;
        return this;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder clearWord() {
        // Same rule as clearSendFrom, applied to bit 0x2.
        bitField0_ &= ~0x00000002;
        word_ = getDefaultInstanceForType().getWord();
        return this;
    }

    public List<ByteString> getThumbsList() {
        return Collections.unmodifiableList(thumbs_);
    }

    public int getThumbsCount() {
        return thumbs_.size();
    }

    public ByteString getThumbs(int index) {
        return thumbs_.get(index);
    }

    public P2PShareCommand$SendWordTCPPacket$Builder setThumbs(int index, ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        thumbs_.set(index, value);
        return this;
    }

    /**
     * Thumbs are stored as given, with no decoding.
     */
    public P2PShareCommand$SendWordTCPPacket$Builder addThumbs(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        thumbs_.add(value);
        return this;
    }

    public P2PShareCommand$SendWordTCPPacket$Builder addAllThumbs(Iterable<? extends ByteString> values) {
        for (ByteString value : values) {
            addThumbs(value);
        }
        return this;
    }

    /**
     * Like clearSendTo, this puts in a new list rather than emptying the old one.
     */
    public P2PShareCommand$SendWordTCPPacket$Builder clearThumbs() {
        thumbs_ = new ArrayList<ByteString>();
        return this;
    }

}
