/*
 * Holds one protobuf lite message with a sender string (field 1), a list of recipient strings
 * (field 2) and a control event enum (field 3). Instances come from the stream constructor, which
 * the static parse methods reach through PARSER, or from the builder. The getters, writeTo and
 * getSerializedSize then read the same fields. Presence of the sender and the event is tracked in
 * bitField0_, while the recipient list is simply empty or not. The sender is stored as either a
 * String or a ByteString and is converted on demand in whichever direction a caller asks for.
 */
package com.baidu.netdisA.p2pshare.protocol;

public  final class P2PShareCommand$DeviceCtrlTCPPacket extends
        com.google.protobuf.GeneratedMessageLite implements
        P2PShareCommand$DeviceCtrlTCPPacketOrBuilder {
  private static final long serialVersionUID = 0L;
  /**
   * Presence bits: 0x1 means sendFrom_ was set and 0x2 means event_ was set; the repeated sendTo_
   * field has no bit here.
   */
  int bitField0_;

  // Use P2PShareCommand$DeviceCtrlTCPPacket.newBuilder() to construct.
  P2PShareCommand$DeviceCtrlTCPPacket(com.google.protobuf.GeneratedMessageLite.Builder builder) {
    super(builder);
  }
  /**
   * Skips initFields so the static block can build the default instance and fill its fields
   * itself.
   */
  P2PShareCommand$DeviceCtrlTCPPacket(boolean noInit) {}

  P2PShareCommand$DeviceCtrlTCPPacket(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Defaults are set first so any field missing from the input keeps its default: an empty
    // sender, the shared empty recipient list and the LIGHT event.
    initFields();
    // bit 0x2 is set once sendTo_ holds a mutable list owned by this message
    int mutable_bitField0_ = 0;
    try {
      boolean done = false;
      while (!done) {
        // Each tag packs the field number and wire type as (field << 3) | type, so 10 is field 1
        // length-delimited, 18 is field 2 length-delimited and 24 is field 3 varint; 0 means the
        // input is exhausted.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            // A sender that appears more than once is overwritten, so the last occurrence wins;
            // the raw bytes are kept and decoded to a String only when asked for.
            bitField0_ |= 0x00000001;
            sendFrom_ = input.readBytes();
            break;
          }
          case 18: {
            // sendTo_ starts as the shared empty list, so a fresh list owned by this message must
            // replace it before the first add.
            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
              sendTo_ = new com.google.protobuf.LazyStringArrayList();
              mutable_bitField0_ |= 0x00000002;
            }
            sendTo_.add(input.readBytes());
            break;
          }
          case 24: {
            com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket$CtrlType value =
                com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket$CtrlType.valueOf(input.readEnum());
            if (value != null) {
              bitField0_ |= 0x00000002;
              event_ = value;
            }
            break;
          }
          default: {
            // Unrecognised fields are skipped; parseUnknownField returns false on an end-group
            // tag, which also stops the loop.
            if (!parseUnknownField(input, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // The partly parsed message is attached to the exception so callers can inspect what was
      // read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so even the unfinished message handed out with an
      // exception exposes sendTo_ wrapped as an unmodifiable list.
      if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
        sendTo_ = new com.google.protobuf.UnmodifiableLazyStringList(sendTo_);
      }
      makeExtensionsImmutable();
    }
  }

  private static final P2PShareCommand$DeviceCtrlTCPPacket defaultInstance;
  public static P2PShareCommand$DeviceCtrlTCPPacket getDefaultInstance() {
    return defaultInstance;
  }

  @java.lang.Override
  public P2PShareCommand$DeviceCtrlTCPPacket getDefaultInstanceForType() {
    return defaultInstance;
  }

  public static final int SENDFROM_FIELD_NUMBER = 1;
  @java.lang.Override
  public boolean hasSendFrom() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * Holds either a String or a ByteString; each of the two getters below swaps it to the form it
   * returns, so the next call of the same kind skips the conversion.
   */
  java.lang.Object sendFrom_;
  @java.lang.Override
  public java.lang.String getSendFrom() {
    java.lang.Object ref = sendFrom_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.google.protobuf.ByteString bs = 
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      // Invalid UTF-8 is not cached, so each call decodes the bytes again and getSendFromBytes
      // still returns the original bytes unchanged.
      if (bs.isValidUtf8()) {
        sendFrom_ = s;
      }
      return s;
    }
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSendFromBytes() {
    java.lang.Object ref = sendFrom_;
    if (ref instanceof java.lang.String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (java.lang.String) ref);
      sendFrom_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int SENDTO_FIELD_NUMBER = 2;
  com.google.protobuf.LazyStringList sendTo_;
  @java.lang.Override
  public java.util.List<java.lang.String>
      getSendToList() {
    // Returns the stored list itself, not a copy.
    return sendTo_;
  }
  @java.lang.Override
  public int getSendToCount() {
    return sendTo_.size();
  }
  @java.lang.Override
  public java.lang.String getSendTo(int index) {
    return sendTo_.get(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSendToBytes(int index) {
    // Gives the element as bytes without UTF-8 decoding; writeTo and getSerializedSize read
    // elements this way.
    return sendTo_.getByteString(index);
  }

  public static final int EVENT_FIELD_NUMBER = 3;
  @java.lang.Override
  public boolean hasEvent() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket$CtrlType event_;
  @java.lang.Override
  public com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket$CtrlType getEvent() {
    return event_;
  }

  private void initFields() {
    sendFrom_ = "";
    sendTo_ = com.google.protobuf.LazyStringArrayList.EMPTY;
    // LIGHT is what getEvent reports when the input had no usable field 3.
    event_ = com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket$CtrlType.LIGHT;
  }
  /**
   * Caches the result of isInitialized: -1 not yet checked, 0 missing a required field, 1
   * complete.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Sender and event are required, while the recipient list may be empty.
    if (!hasSendFrom()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasEvent()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Fills memoizedSerializedSize before writing, so later size lookups are served from the
    // cache.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, getSendFromBytes());
    }
    // Each recipient is written as its own field-2 record, in list order.
    for (int i = 0; i < sendTo_.size(); i++) {
      output.writeBytes(2, sendTo_.getByteString(i));
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeEnum(3, event_.getNumber());
    }
  }

  private int memoizedSerializedSize = -1;
  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // The cached size is never reset in this class, so it reflects the fields as they were at the
    // first call.
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(1, getSendFromBytes());
    }
    {
      int dataSize = 0;
      for (int i = 0; i < sendTo_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeBytesSizeNoTag(sendTo_.getByteString(i));
      }
      size += dataSize;
      // Tag 18 fits in one varint byte, so each element adds one byte on top of its length prefix
      // and data; for the list ["ab"] that is 1 tag + 1 length + 2 data = 4 bytes.
      size += 1 * getSendToList().size();
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(3, event_.getNumber());
    }
    memoizedSerializedSize = size;
    return size;
  }

  @java.lang.Override
  protected java.lang.Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }

  /**
   * Every parseFrom and parseDelimitedFrom overload delegates to PARSER; the delimited forms first
   * read a varint length prefix, so several messages can follow each other in one stream.
   */
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket parseFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(input);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket parseDelimitedFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(input);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static P2PShareCommand$DeviceCtrlTCPPacket$Builder newBuilder() { return P2PShareCommand$DeviceCtrlTCPPacket$Builder.create(); }
  @java.lang.Override
  public P2PShareCommand$DeviceCtrlTCPPacket$Builder newBuilderForType() { return newBuilder(); }
  public static P2PShareCommand$DeviceCtrlTCPPacket$Builder newBuilder(com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket prototype) {
    // Starts from an empty builder and merges the prototype's fields into it; toBuilder relies on
    // this to copy the current message.
    return newBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public P2PShareCommand$DeviceCtrlTCPPacket$Builder toBuilder() { return newBuilder(this); }

  static {
    // Built with the no-init constructor and then given defaults, so the default instance has no
    // presence bits set and fails isInitialized.
    defaultInstance = new P2PShareCommand$DeviceCtrlTCPPacket(true);
    defaultInstance.initFields();
  }

  /**
   * Shared by every static parse method and by getParserForType.
   */
  public static com.google.protobuf.Parser<P2PShareCommand$DeviceCtrlTCPPacket> PARSER
      = new DeviceCtrlTCPPacketParser();

  @java.lang.Override
  public com.google.protobuf.Parser<P2PShareCommand$DeviceCtrlTCPPacket> getParserForType() {
    return PARSER;
  }

}
