/*
 * Protobuf lite message that carries a sender, a list of recipients, a text word and a list of
 * byte blobs, with its own parsing, size and write logic. Parsing runs through the stream
 * constructor, which PARSER and the static parseFrom helpers reach. writeTo and getSerializedSize
 * walk the fields in the same order. bitField0_ records which of the two single fields arrived,
 * and isInitialized requires both. The text fields switch between String and ByteString form as
 * they are read, and sizes and validity are cached after their first computation.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public  final class P2PShareCommand$SendWordTCPPacket extends
      GeneratedMessageLite implements
      P2PShareCommand$SendWordTCPPacketOrBuilder {
	  
    // Use P2PShareCommand$SendWordTCPPacket.newBuilder() to construct.
    P2PShareCommand$SendWordTCPPacket(
        GeneratedMessageLite.Builder builder) {
      super(builder);
    }
    /**
     * Skips all setup; the static block uses it for the default instance and then calls
     * initFields.
     */
    P2PShareCommand$SendWordTCPPacket(boolean noInit) {}
    
    /**
     * Shared empty instance with no presence bits set, so it fails isInitialized because sendFrom
     * and word are required.
     */
    private static final P2PShareCommand$SendWordTCPPacket defaultInstance;
    public static P2PShareCommand$SendWordTCPPacket getDefaultInstance() {
      return defaultInstance;
    }
    
    public P2PShareCommand$SendWordTCPPacket getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    /**
     * Reads tags until the input ends (tag 0). Each tag is the field number times 8 plus wire type
     * 2 for length-delimited data, so field 1 is 10, 2 is 18, 3 is 26 and 4 is 34.
     */
    P2PShareCommand$SendWordTCPPacket(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Resets the fields first, so any field absent from the input keeps an empty default rather
      // than null.
      initFields();
      // tracks which repeated fields got a fresh mutable list during parsing
      int mutable_bitField0_ = 0;
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // If sendFrom appears twice, the later value overwrites the earlier one, so the last
            // one wins; word below behaves the same way.
            case 10: {
              bitField0_ |= 0x00000001;
              sendFrom_ = input.readBytes();
              break;
            }
            case 18: {
              // The first sendTo element replaces the shared empty default with a fresh list; the
              // mutable bit keeps later elements appending to that same list.
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                sendTo_ = new LazyStringArrayList();
                mutable_bitField0_ |= 0x00000002;
              }
              sendTo_.add(input.readBytes());
              break;
            }
            case 26: {
              bitField0_ |= 0x00000002;
              word_ = input.readBytes();
              break;
            }
            case 34: {
              // mutable_bitField0_ is separate from bitField0_, so 0x00000002 there means sendTo
              // and 0x00000008 means thumbs, not word.
              if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                thumbs_ = new ArrayList<ByteString>();
                mutable_bitField0_ |= 0x00000008;
              }
              thumbs_.add(input.readBytes());
              break;
            }
            // Unrecognised tags go to parseUnknownField; a false return ends the loop.
            default: {
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message so callers can see what was read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O failures are wrapped as protocol errors that carry the same partial message.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs even on failure, so any list built during parsing is wrapped read-only before the
        // message escapes; lists never touched keep their defaults.
        if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
          sendTo_ = new UnmodifiableLazyStringList(sendTo_);
        }
        if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
          thumbs_ = Collections.unmodifiableList(thumbs_);
        }
        makeExtensionsImmutable();
      }
    }
    
    /**
     * Three-state cache: -1 not yet checked, 0 missing a required field, 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      // sendFrom and word are required; the repeated fields may be empty.
      if (!hasSendFrom()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasWord()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    public static final int SENDFROM_FIELD_NUMBER = 1;
    Object sendFrom_;
    public boolean hasSendFrom() {
      // Set only when the parser saw field 1; an empty string on the wire still counts as present.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public String getSendFrom() {
      // Decodes stored bytes as UTF-8 and caches the String only when the bytes are valid. Invalid
      // input is decoded again on each call, and getSendFromBytes keeps returning the original
      // bytes.
      Object ref = sendFrom_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          sendFrom_ = s;
        }
        return s;
      }
    }
    public ByteString getSendFromBytes() {
      // Encodes a cached String back to UTF-8 and stores that ByteString in its place, so
      // sendFrom_ holds whichever form the last getter produced.
      Object ref = sendFrom_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        sendFrom_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int SENDTO_FIELD_NUMBER = 2;
    LazyStringList sendTo_;
    /**
     * repeated string sendTo = 2;
     */
    public List<String>
        getSendToList() {
      // Returns the stored list itself: a read-only wrapper after parsing, otherwise the shared
      // empty default.
      return sendTo_;
    }
    /**
     * repeated string sendTo = 2;
     */
    public int getSendToCount() {
      return sendTo_.size();
    }
    /**
     * repeated string sendTo = 2;
     */
    public String getSendTo(int index) {
      return sendTo_.get(index);
    }
    /**
     * repeated string sendTo = 2;
     */
    public ByteString
        getSendToBytes(int index) {
      // Gives the element as UTF-8 bytes, which writeTo and getSerializedSize use instead of
      // strings.
      return sendTo_.getByteString(index);
    }
    
    public static final int WORD_FIELD_NUMBER = 3;
    Object word_;
    public boolean hasWord() {
      // word uses the second presence bit; the repeated fields have no presence bits, since an
      // absent list is simply empty.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public String getWord() {
      // Same lazy decode-and-cache rule as getSendFrom.
      Object ref = word_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          word_ = s;
        }
        return s;
      }
    }
    public ByteString getWordBytes() {
      Object ref = word_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        word_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int THUMBS_FIELD_NUMBER = 4;
    List<ByteString> thumbs_;
    /**
     * repeated bytes thumbs = 4;
     */
    public List<ByteString>
        getThumbsList() {
      // Returns the stored list directly; its elements are raw bytes with no text conversion.
      return thumbs_;
    }
    /**
     * repeated bytes thumbs = 4;
     */
    public int getThumbsCount() {
      return thumbs_.size();
    }
    /**
     * repeated bytes thumbs = 4;
     */
    public ByteString getThumbs(int index) {
      return thumbs_.get(index);
    }
    
    private void initFields() {
      // bitField0_ is left alone here, so fields reset to empty still read as absent.
      sendFrom_ = "";
      sendTo_ = LazyStringArrayList.EMPTY;
      word_ = "";
      thumbs_ = Collections.emptyList();
    }
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Called for its side effect of filling memoizedSerializedSize; the result is not needed
      // here.
      getSerializedSize();
      // Fields go out in number order 1 to 4, matching getSerializedSize. Absent single fields are
      // left out, and each list element is written as its own tagged entry.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getSendFromBytes());
      }
      for (int i = 0; i < sendTo_.size(); i++) {
        output.writeBytes(2, sendTo_.getByteString(i));
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(3, getWordBytes());
      }
      for (int i = 0; i < thumbs_.size(); i++) {
        output.writeBytes(4, thumbs_.get(i));
      }
    }
    
    /**
     * Stays -1 until first computed; the fields must not change after that, or the cached size
     * goes stale.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // computeBytesSize counts the one-byte tag, the length varint and the bytes themselves.
        size += CodedOutputStream
          .computeBytesSize(1, getSendFromBytes());
      }
      {
        int dataSize = 0;
        for (int i = 0; i < sendTo_.size(); i++) {
          dataSize += CodedOutputStream
            .computeBytesSizeNoTag(sendTo_.getByteString(i));
        }
        size += dataSize;
        // Adds one tag byte per element, since 18 fits in one byte. Example: sendTo ["ab","c"]
        // gives (1+2)+(1+1)=5 data bytes plus 2 tag bytes, 7 in all.
        size += 1 * getSendToList().size();
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBytesSize(3, getWordBytes());
      }
      {
        int dataSize = 0;
        for (int i = 0; i < thumbs_.size(); i++) {
          dataSize += CodedOutputStream
            .computeBytesSizeNoTag(thumbs_.get(i));
        }
        size += dataSize;
        // One tag byte per thumbnail as well, since 34 is below 128.
        size += 1 * getThumbsList().size();
      }
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      // Java serialization is left to the superclass's replacement object.
      return super.writeReplace();
    }
    
    public static P2PShareCommand$SendWordTCPPacket parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // All parseFrom and parseDelimitedFrom overloads go through PARSER, whose AbstractParser
      // entry points throw when sendFrom or word is missing.
      return (P2PShareCommand$SendWordTCPPacket) PARSER.parseFrom(data);
    }
    public static P2PShareCommand$SendWordTCPPacket parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (P2PShareCommand$SendWordTCPPacket) PARSER.parseFrom(data, extensionRegistry);
    }
    public static P2PShareCommand$SendWordTCPPacket parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return (P2PShareCommand$SendWordTCPPacket) PARSER.parseFrom(data);
    }
    public static P2PShareCommand$SendWordTCPPacket parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (P2PShareCommand$SendWordTCPPacket) PARSER.parseFrom(data, extensionRegistry);
    }
    public static P2PShareCommand$SendWordTCPPacket parseFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return (P2PShareCommand$SendWordTCPPacket) PARSER.parseFrom(input);
    }
    public static P2PShareCommand$SendWordTCPPacket parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (P2PShareCommand$SendWordTCPPacket) PARSER.parseFrom(input, extensionRegistry);
    }
    public static P2PShareCommand$SendWordTCPPacket parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      // Reads a varint length prefix first, so several messages can follow one another on one
      // stream.
      return (P2PShareCommand$SendWordTCPPacket) PARSER.parseDelimitedFrom(input);
    }
    public static P2PShareCommand$SendWordTCPPacket parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (P2PShareCommand$SendWordTCPPacket) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static P2PShareCommand$SendWordTCPPacket parseFrom(CodedInputStream input)
        throws InvalidProtocolBufferException {
      return (P2PShareCommand$SendWordTCPPacket) PARSER.parseFrom(input);
    }
    public static P2PShareCommand$SendWordTCPPacket parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (P2PShareCommand$SendWordTCPPacket) PARSER.parseFrom(input, extensionRegistry);
    }
    
    public static P2PShareCommand$SendWordTCPPacket$Builder newBuilder() { return P2PShareCommand$SendWordTCPPacket$Builder.create(); }
    public P2PShareCommand$SendWordTCPPacket$Builder newBuilderForType() { return newBuilder(); }
    public static P2PShareCommand$SendWordTCPPacket$Builder newBuilder(P2PShareCommand$SendWordTCPPacket prototype) {
      // Starts a fresh builder and merges the prototype's fields into it.
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Builder preloaded with this message's values.
     */
    public P2PShareCommand$SendWordTCPPacket$Builder toBuilder() { return newBuilder(this); }
    
    /**
     * parsePartialFrom builds through the stream constructor without checking required fields and
     * leaves that check to AbstractParser.
     */
    public static Parser<P2PShareCommand$SendWordTCPPacket> PARSER =
        new AbstractParser<P2PShareCommand$SendWordTCPPacket>() {
      public P2PShareCommand$SendWordTCPPacket parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new P2PShareCommand$SendWordTCPPacket(input, extensionRegistry);
      }
    };
    
    @Override
    public Parser<P2PShareCommand$SendWordTCPPacket> getParserForType() {
      return PARSER;
    }
    
    /**
     * Presence bits for the single fields: 0x00000001 for sendFrom, 0x00000002 for word; only the
     * stream constructor sets them.
     */
    int bitField0_;
    
    static {
      // Built without parsing and then given empty values; its presence bits stay zero.
      defaultInstance = new P2PShareCommand$SendWordTCPPacket(true);
      defaultInstance.initFields();
    }
  }
