/*
 * Holds one peer-to-peer send-file packet as a Protocol Buffers lite message: a sender id, a list
 * of recipient ids, a session id, a port, a list of FileUnit entries and an optional share
 * message. Bytes become an instance through PARSER and the static parseFrom methods, which reach
 * the parsing constructor; that constructor fills the fields, records which singular fields were
 * present in bitField0_, and then freezes the repeated lists. writeTo and getSerializedSize turn
 * the same fields back into bytes. Fields are never changed after construction, which lets
 * isInitialized and getSerializedSize cache their answers; changes go through a builder from
 * newBuilder or toBuilder.
 */
package com.baidu.netdisA.p2pshare.protocol;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class P2PShareCommand$SendFileTCPPacket extends
    GeneratedMessageLite
    implements P2PShareCommand$SendFileTCPPacketOrBuilder {
  private static final long serialVersionUID = 0L;
  
  // Use newBuilder() to construct.
  P2PShareCommand$SendFileTCPPacket(GeneratedMessageLite.Builder builder) {
    super(builder);
    
  }
  /**
   * Leaves every field null; only the default instance is built this way, and the static block
   * then fills it with initFields.
   */
  P2PShareCommand$SendFileTCPPacket(boolean noInit) {}
  
  private static final P2PShareCommand$SendFileTCPPacket defaultInstance;
  public static P2PShareCommand$SendFileTCPPacket getDefaultInstance() {
    return defaultInstance;
  }
  
  public P2PShareCommand$SendFileTCPPacket getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  /**
   * Presence bits for singular fields: 0x1 sendFrom, 0x2 sessionId, 0x4 port, 0x8 shareMessage;
   * repeated fields get no bit, so for them presence just means a non-empty list.
   */
  int bitField0_;
  // required string sendFrom = 1;
  public static final int SENDFROM_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString; the two getters below swap the cached form on demand.
   */
  Object sendFrom_;
  public boolean hasSendFrom() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * Decodes the stored bytes as UTF-8 but caches the String only when they are valid, so malformed
   * input is re-decoded on every call while getSendFromBytes still returns the exact bytes
   * received.
   */
  public String getSendFrom() {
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
  /**
   * Encodes once and caches the ByteString, so repeated size and write passes reuse the same
   * bytes.
   */
  public ByteString getSendFromBytes() {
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
  
  // repeated string sendTo = 2;
  public static final int SENDTO_FIELD_NUMBER = 2;
  /**
   * Either the shared empty list from initFields or, after parsing, an unmodifiable wrapper, so
   * callers cannot add to it.
   */
  LazyStringList sendTo_;
  public List<String>
      getSendToList() {
    return sendTo_;
  }
  public int getSendToCount() {
    return sendTo_.size();
  }
  /**
   * Throws IndexOutOfBoundsException for an index outside 0 to getSendToCount() minus 1.
   */
  public String getSendTo(int index) {
    return sendTo_.get(index);
  }
  public ByteString getSendToBytes(int index) {
    return sendTo_.getByteString(index);
  }
  
  // required string sessionId = 3;
  public static final int SESSIONID_FIELD_NUMBER = 3;
  Object sessionId_;
  public boolean hasSessionId() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public String getSessionId() {
    Object ref = sessionId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        sessionId_ = s;
      }
      return s;
    }
  }
  public ByteString getSessionIdBytes() {
    Object ref = sessionId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8((String) ref);
      sessionId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  
  // required int32 port = 4;
  public static final int PORT_FIELD_NUMBER = 4;
  /**
   * Reads 0 when the field was absent; only hasPort tells an explicit 0 apart from a missing port.
   */
  int port_;
  public boolean hasPort() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public int getPort() {
    return port_;
  }
  
  // repeated FileUnit files = 5;
  public static final int FILES_FIELD_NUMBER = 5;
  List<P2PShareCommand$SendFileTCPPacket$FileUnit> files_;
  public List<P2PShareCommand$SendFileTCPPacket$FileUnit> getFilesList() {
    return files_;
  }
  /**
   * Returns the very same list as getFilesList, typed through the read-only interface.
   */
  public List<? extends P2PShareCommand$SendFileTCPPacket$FileUnitOrBuilder> 
      getFilesOrBuilderList() {
    return files_;
  }
  public int getFilesCount() {
    return files_.size();
  }
  public P2PShareCommand$SendFileTCPPacket$FileUnit getFiles(int index) {
    return files_.get(index);
  }
  public P2PShareCommand$SendFileTCPPacket$FileUnitOrBuilder getFilesOrBuilder(
      int index) {
    return files_.get(index);
  }
  
  // optional string shareMessage = 6;
  public static final int SHAREMESSAGE_FIELD_NUMBER = 6;
  Object shareMessage_;
  public boolean hasShareMessage() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public String getShareMessage() {
    Object ref = shareMessage_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        shareMessage_ = s;
      }
      return s;
    }
  }
  public ByteString getShareMessageBytes() {
    Object ref = shareMessage_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8((String) ref);
      shareMessage_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  
  /**
   * Runs before parsing so any field absent from the input reads as an empty string, 0 or an empty
   * list rather than null.
   */
  private void initFields() {
    sendFrom_ = "";
    sendTo_ = LazyStringArrayList.EMPTY;
    sessionId_ = "";
    port_ = 0;
    files_ = Collections.emptyList();
    shareMessage_ = "";
  }
  /**
   * -1 means not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;
    
    if (!hasSendFrom()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasSessionId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasPort()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // Each nested FileUnit must also pass its own required-field check; the first failing entry
    // ends the scan.
    for (int i = 0; i < getFilesCount(); i++) {
      if (!getFiles(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }
  
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fills the memoized sizes, including those of every FileUnit, so the length prefixes written
    // by writeMessage come from cached values.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, getSendFromBytes());
    }
    // Elements are written in list order with tag 2, empty strings included.
    for (int i = 0; i < sendTo_.size(); i++) {
      output.writeBytes(2, sendTo_.getByteString(i));
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeBytes(3, getSessionIdBytes());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeInt32(4, port_);
    }
    for (int i = 0; i < files_.size(); i++) {
      output.writeMessage(5, files_.get(i));
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeBytes(6, getShareMessageBytes());
    }
  }
  
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeBytesSize(1, getSendFromBytes());
    }
    {
      int dataSize = 0;
      // Sums each element's length prefix plus its bytes; the tags are added below.
      for (int i = 0; i < sendTo_.size(); i++) {
        dataSize += CodedOutputStream
          .computeBytesSizeNoTag(sendTo_.getByteString(i));
      }
      size += dataSize;
      // Tag 18 (field 2, length-delimited) fits in one varint byte, so each element costs one tag
      // byte; for sendTo ["ab", "c"] the data is (1+2)+(1+1)=5 and the tags add 2, giving 7.
      size += 1 * getSendToList().size();
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeBytesSize(3, getSessionIdBytes());
    }
    // For port 8080 this adds 1 tag byte plus 2 varint bytes, 3 in all; negative int32 values take
    // 10 varint bytes.
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .computeInt32Size(4, port_);
    }
    for (int i = 0; i < files_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(5, files_.get(i));
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream
        .computeBytesSize(6, getShareMessageBytes());
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  /**
   * Shared parser behind every static parseFrom overload and getParserForType.
   */
  public static Parser<P2PShareCommand$SendFileTCPPacket> PARSER =
      new SendFileTCPPacketParser();
  
  @Override
  public Parser<P2PShareCommand$SendFileTCPPacket> getParserForType() {
    return PARSER;
  }
  
  @Override
  protected Object writeReplace() throws java.io.ObjectStreamException {
      // Java serialization goes through the replacement object returned by the base class.
      return super.writeReplace();
  }
  
  public static P2PShareCommand$SendFileTCPPacket parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static P2PShareCommand$SendFileTCPPacket parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static P2PShareCommand$SendFileTCPPacket parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static P2PShareCommand$SendFileTCPPacket parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static P2PShareCommand$SendFileTCPPacket parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(input);
  }
  public static P2PShareCommand$SendFileTCPPacket parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix before the message, so several packets can follow one another on
   * one stream.
   */
  public static P2PShareCommand$SendFileTCPPacket parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static P2PShareCommand$SendFileTCPPacket parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static P2PShareCommand$SendFileTCPPacket parseFrom(CodedInputStream input)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(input);
  }
  public static P2PShareCommand$SendFileTCPPacket parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static P2PShareCommand$SendFileTCPPacket$Builder newBuilder() {
    return P2PShareCommand$SendFileTCPPacket$Builder.create();
  }
  public P2PShareCommand$SendFileTCPPacket$Builder newBuilderForType() { return newBuilder(); }
  /**
   * Copies the prototype's fields into a fresh builder through mergeFrom; toBuilder uses this with
   * the current instance.
   */
  public static P2PShareCommand$SendFileTCPPacket$Builder newBuilder(P2PShareCommand$SendFileTCPPacket prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public P2PShareCommand$SendFileTCPPacket$Builder toBuilder() { return newBuilder(this); }
  
  P2PShareCommand$SendFileTCPPacket(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    // Local flags recording whether sendTo (0x2) or files (0x10) already got a fresh mutable list;
    // these bit values are separate from those of bitField0_.
    int mutable_bitField0_ = 0;
    boolean done = false;
    try {
      while (!done) {
        // A tag is field number shifted left by 3 OR wire type: 10 is field 1 length-delimited, 32
        // is field 4 varint; 0 means the input ended.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // Unknown tags are skipped by parseUnknownField; a false result ends the loop.
            if (!parseUnknownField(input, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            bitField0_ |= 0x00000001;
            // Stores raw bytes; getSendFrom decodes them lazily.
            sendFrom_ = input.readBytes();
            break;
          }
          case 18: {
            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
              // Done only for the first element, replacing the shared immutable empty list with
              // one that can grow.
              sendTo_ = new LazyStringArrayList();
              mutable_bitField0_ |= 0x00000002;
            }
            sendTo_.add(input.readBytes());
            break;
          }
          case 26: {
            bitField0_ |= 0x00000002;
            sessionId_ = input.readBytes();
            break;
          }
          case 32: {
            bitField0_ |= 0x00000004;
            port_ = input.readInt32();
            break;
          }
          case 42: {
            if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
              files_ = new ArrayList<P2PShareCommand$SendFileTCPPacket$FileUnit>();
              mutable_bitField0_ |= 0x00000010;
            }
            // Each entry is read as a length-delimited nested message with FileUnit's own parser.
            files_.add(input.readMessage(P2PShareCommand$SendFileTCPPacket$FileUnit.PARSER, extensionRegistry));
            break;
          }
          case 50: {
            bitField0_ |= 0x00000008;
            shareMessage_ = input.readBytes();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so callers can see what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Any other I/O failure is rewrapped so callers only ever catch
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on failure too, so the lists of a partly parsed message are frozen as well.
      if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
        sendTo_ =
            new UnmodifiableLazyStringList(sendTo_);
      }
      if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
        files_ = Collections.unmodifiableList(files_);
      }
      makeExtensionsImmutable();
    }
  }  
  
  static {
    // The default instance is built once here; getDefaultInstance and getDefaultInstanceForType
    // return this shared object.
    defaultInstance = new P2PShareCommand$SendFileTCPPacket(true);
    defaultInstance.initFields();
  }
}
