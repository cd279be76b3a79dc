/*
 * Holds one protobuf lite message that pairs a nested device record (field 1) with an int32 error
 * number (field 2). The stream constructor, reached through PARSER by the static parse methods,
 * fills the fields, and writeTo and getSerializedSize serialize them again. Presence of each field
 * is recorded in bitField0_. isInitialized treats both fields as required and also runs the nested
 * device's own check, so an incomplete nested record makes the whole message incomplete.
 */
package com.baidu.netdisA.p2pshare.protocol;

public  final class P2PShareCommand$DeviceIdentityAckTCPPacket extends
        com.google.protobuf.GeneratedMessageLite implements
        P2PShareCommand$DeviceIdentityAckTCPPacketOrBuilder {
  private static final long serialVersionUID = 0L;
  /**
   * Presence bits: 0x1 means device_ was set and 0x2 means errorNo_ was set.
   */
  int bitField0_;

  // Use P2PShareCommand$DeviceIdentityAckTCPPacket.newBuilder() to construct.
  P2PShareCommand$DeviceIdentityAckTCPPacket(com.google.protobuf.GeneratedMessageLite.Builder builder) {
    super(builder);
  }
  /**
   * Skips initFields so the static block can set the default fields itself.
   */
  P2PShareCommand$DeviceIdentityAckTCPPacket(boolean noInit) {}

  P2PShareCommand$DeviceIdentityAckTCPPacket(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Starts from the default device and errorNo 0 so that absent fields read as defaults.
    initFields();
    try {
      boolean done = false;
      while (!done) {
        // Tag 10 is field 1 length-delimited ((1 << 3) | 2) and tag 16 is field 2 varint ((2 << 3)
        // | 0); 0 means the input is exhausted and ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            // A repeated device field is merged into the one already read
            com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit$Builder subBuilder = null;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
              subBuilder = device_.toBuilder();
            }
            // The nested record is read with the device type's own parser, bounded by its length
            // prefix.
            device_ = input.readMessage(com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit.PARSER, extensionRegistry);
            if (subBuilder != null) {
              // Fields from the newer occurrence override those of the earlier one, and
              // buildPartial keeps the result even if required nested fields are still missing.
              subBuilder.mergeFrom(device_);
              device_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000001;
            break;
          }
          case 16: {
            bitField0_ |= 0x00000002;
            // A repeated error number is overwritten, so the last one read is kept.
            errorNo_ = input.readInt32();
            break;
          }
          default: {
            // Unknown fields are skipped; an end-group tag makes parseUnknownField return false
            // and ends the loop.
            if (!parseUnknownField(input, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // The partly parsed message travels with the exception so the caller can see what was read
      // before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // There is no repeated field to wrap here, so only the extensions are made immutable once
      // parsing ends.
      makeExtensionsImmutable();
    }
  }

  private static final P2PShareCommand$DeviceIdentityAckTCPPacket defaultInstance;
  public static P2PShareCommand$DeviceIdentityAckTCPPacket getDefaultInstance() {
    return defaultInstance;
  }

  @java.lang.Override
  public P2PShareCommand$DeviceIdentityAckTCPPacket getDefaultInstanceForType() {
    return defaultInstance;
  }

  public static final int DEVICE_FIELD_NUMBER = 1;
  @java.lang.Override
  public boolean hasDevice() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit device_;
  @java.lang.Override
  public com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit getDevice() {
    // Returns the default device instance, not null, when field 1 was absent; hasDevice tells the
    // two cases apart.
    return device_;
  }

  public static final int ERRORNO_FIELD_NUMBER = 2;
  @java.lang.Override
  public boolean hasErrorNo() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  int errorNo_;
  @java.lang.Override
  public int getErrorNo() {
    return errorNo_;
  }

  private void initFields() {
    device_ = com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit.getDefaultInstance();
    // 0 is also what a sent zero reads as, so getErrorNo alone cannot tell a sent 0 from a missing
    // field without hasErrorNo.
    errorNo_ = 0;
  }
  /**
   * Caches isInitialized: -1 not yet checked, 0 incomplete, 1 complete.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    if (!hasDevice()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasErrorNo()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // The nested device must also pass its own required-field check, and the combined result is
    // cached in memoizedIsInitialized.
    if (!getDevice().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Computes and caches the sizes first; writeMessage then writes device_ with a length prefix
    // taken from the nested message's size.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeMessage(1, device_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeInt32(2, errorNo_);
    }
  }

  private int memoizedSerializedSize = -1;
  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, device_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(2, errorNo_);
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
   * All parse overloads delegate to PARSER; the delimited forms first read a varint length, so
   * several messages can follow each other in one stream.
   */
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket parseFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(input);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket parseDelimitedFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(input);
  }
  public static com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static P2PShareCommand$DeviceIdentityAckTCPPacket$Builder newBuilder() { return P2PShareCommand$DeviceIdentityAckTCPPacket$Builder.create(); }
  @java.lang.Override
  public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder newBuilderForType() { return newBuilder(); }
  public static P2PShareCommand$DeviceIdentityAckTCPPacket$Builder newBuilder(com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket prototype) {
    // Copies every field of the prototype into a new builder; toBuilder uses this to start from
    // the current message.
    return newBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public P2PShareCommand$DeviceIdentityAckTCPPacket$Builder toBuilder() { return newBuilder(this); }

  static {
    // The default instance has no presence bits set, so it fails isInitialized.
    defaultInstance = new P2PShareCommand$DeviceIdentityAckTCPPacket(true);
    defaultInstance.initFields();
  }

  public static com.google.protobuf.Parser<P2PShareCommand$DeviceIdentityAckTCPPacket> PARSER
      = new DeviceIdentityAckTCPPacketParser();

  @java.lang.Override
  public com.google.protobuf.Parser<P2PShareCommand$DeviceIdentityAckTCPPacket> getParserForType() {
    return PARSER;
  }

}
