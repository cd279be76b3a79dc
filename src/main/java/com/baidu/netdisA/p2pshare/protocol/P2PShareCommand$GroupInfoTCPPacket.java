/*
 * Holds one immutable protobuf-lite group information packet: a sender name, an owner device
 * stored as onwer, and a repeated list of devices. Bytes enter through the static parse methods,
 * which hand off to PARSER, which runs the stream constructor; builders produce instances through
 * the builder constructor. Presence of the two singular fields is tracked as bits in bitField0_,
 * and that mask drives isInitialized, getSerializedSize and writeTo alike. Size and validity are
 * computed once and cached, which relies on the instance not changing after construction.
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
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class P2PShareCommand$GroupInfoTCPPacket extends GeneratedMessageLite
  implements P2PShareCommand$GroupInfoTCPPacketOrBuilder
{
  /**
   * Each tag the parser matches is the field number times eight plus wire type 2, so field 3 gives
   * 3*8+2 = 26.
   */
  public static final int DEVICES_FIELD_NUMBER = 3;
  public static final int ONWER_FIELD_NUMBER = 2;
  public static final int SENDFROM_FIELD_NUMBER = 1;
  private static final long serialVersionUID = 0L;
  public static Parser<P2PShareCommand$GroupInfoTCPPacket> PARSER = new GroupInfoTCPPacketParser();
  /**
   * Shared empty instance, built with the boolean constructor so its fields stay unset until the
   * static block fills them.
   */
  private static final P2PShareCommand$GroupInfoTCPPacket defaultInstance = new P2PShareCommand$GroupInfoTCPPacket(true);
  /**
   * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
   */
  private byte memoizedIsInitialized;
  /**
   * Cache for getSerializedSize; -1 means not yet computed.
   */
  private int memoizedSerializedSize;
  /**
   * Presence bits: 0x1 marks sendFrom as set and 0x2 marks onwer as set. Devices need no bit,
   * because an empty list means there are none.
   */
  int bitField0_;
  /**
   * Holds either a String or a ByteString; the two getters convert between them on demand and
   * store the converted form.
   */
  Object sendFrom_;
  P2PShareCommand$DeviceUnit onwer_;
  List<P2PShareCommand$DeviceUnit> devices_;
  
  static
  {
    // Runs after defaultInstance exists, giving it an empty string, the default device and an
    // empty list instead of nulls.
    defaultInstance.initFields();
  }
  
  /**
   * Reads tags until end of input or an end-group tag, filling fields and presence bits. Any
   * failure is rethrown carrying this partly filled message.
   */
  P2PShareCommand$GroupInfoTCPPacket(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    initFields();
    // i ends the loop; k records whether devices_ has already been replaced by a fresh mutable
    // list.
    int i = 0;
    int k = 0;
    try
    {
      while (i == 0)
      {
        int j = paramCodedInputStream.readTag();
        // Tags: 10 = sendFrom, 18 = onwer, 26 = repeated devices
        switch (j)
        {
        // readTag returns 0 at the end of the input.
        case 0: 
          i = 1;
          break;
        case 10: 
          this.bitField0_ |= 0x1;
          this.sendFrom_ = paramCodedInputStream.readBytes();
          break;
        case 18: 
        {
          P2PShareCommand$DeviceUnit$Builder localBuilder2 = null;
          // If onwer already appeared earlier in the stream, the new occurrence is merged into the
          // old one rather than replacing it.
          if ((this.bitField0_ & 0x2) == 2) {
            localBuilder2 = this.onwer_.toBuilder();
          }
          this.onwer_ = paramCodedInputStream.readMessage(P2PShareCommand$DeviceUnit.PARSER, paramExtensionRegistryLite);
          if (localBuilder2 != null)
          {
            localBuilder2.mergeFrom(this.onwer_);
            this.onwer_ = localBuilder2.buildPartial();
          }
          this.bitField0_ |= 0x2;
          break;
        }
        case 26: 
          // The first device read swaps the shared immutable empty list for an ArrayList; later
          // devices are appended to it.
          if ((k & 0x4) != 4)
          {
            this.devices_ = new ArrayList<>();
            k |= 0x4;
          }
          this.devices_.add(paramCodedInputStream.readMessage(P2PShareCommand$DeviceUnit.PARSER, paramExtensionRegistryLite));
          break;
        default: 
          // Unknown fields are skipped; a false return means an end-group tag, which also stops
          // parsing.
          if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, j)) {
            i = 1;
          }
          break;
        }
      }
    }
    catch (InvalidProtocolBufferException localInvalidProtocolBufferException1)
    {
      throw localInvalidProtocolBufferException1.setUnfinishedMessage(this);
    }
    catch (IOException localIOException)
    {
      throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on success and on failure, so even a partial message exposes an unmodifiable device
      // list.
      if ((k & 0x4) == 4) {
        this.devices_ = Collections.unmodifiableList(this.devices_);
      }
      makeExtensionsImmutable();
    }
  }
  
  P2PShareCommand$GroupInfoTCPPacket(GeneratedMessageLite.Builder paramBuilder)
  {
    super(paramBuilder);
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
  }
  
  /**
   * Used only for the default instance; initFields is left to the static block.
   */
  P2PShareCommand$GroupInfoTCPPacket(boolean paramBoolean)
  {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket getDefaultInstance()
  {
    return defaultInstance;
  }
  
  private void initFields()
  {
    this.sendFrom_ = "";
    this.onwer_ = P2PShareCommand$DeviceUnit.getDefaultInstance();
    this.devices_ = Collections.emptyList();
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket$Builder newBuilder()
  {
    return P2PShareCommand$GroupInfoTCPPacket$Builder.create();
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket$Builder newBuilder(P2PShareCommand$GroupInfoTCPPacket paramGroupInfoTCPPacket)
  {
    return newBuilder().mergeFrom(paramGroupInfoTCPPacket);
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket parseDelimitedFrom(InputStream paramInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(paramInputStream);
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket parseDelimitedFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(paramInputStream, paramExtensionRegistryLite);
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket parseFrom(ByteString paramByteString)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramByteString);
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket parseFrom(ByteString paramByteString, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramByteString, paramExtensionRegistryLite);
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket parseFrom(CodedInputStream paramCodedInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramCodedInputStream);
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket parseFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramCodedInputStream, paramExtensionRegistryLite);
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket parseFrom(InputStream paramInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramInputStream);
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket parseFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramInputStream, paramExtensionRegistryLite);
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket parseFrom(byte[] paramArrayOfByte)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramArrayOfByte);
  }
  
  public static P2PShareCommand$GroupInfoTCPPacket parseFrom(byte[] paramArrayOfByte, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramArrayOfByte, paramExtensionRegistryLite);
  }
  
  public P2PShareCommand$GroupInfoTCPPacket getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  /**
   * Throws IndexOutOfBoundsException for an index outside 0 to getDevicesCount()-1.
   */
  public P2PShareCommand$DeviceUnit getDevices(int paramInt)
  {
    return this.devices_.get(paramInt);
  }
  
  public int getDevicesCount()
  {
    return this.devices_.size();
  }
  
  public List<P2PShareCommand$DeviceUnit> getDevicesList()
  {
    return this.devices_;
  }
  
  public P2PShareCommand$DeviceUnitOrBuilder getDevicesOrBuilder(int paramInt)
  {
    return this.devices_.get(paramInt);
  }
  
  public List<? extends P2PShareCommand$DeviceUnitOrBuilder> getDevicesOrBuilderList()
  {
    return this.devices_;
  }
  
  public P2PShareCommand$DeviceUnit getOnwer()
  {
    return this.onwer_;
  }
  
  public Parser<P2PShareCommand$GroupInfoTCPPacket> getParserForType()
  {
    return PARSER;
  }
  
  /**
   * Decodes stored bytes as UTF-8 and caches the String only when the bytes are valid UTF-8, so
   * invalid input is decoded again on every call.
   */
  public String getSendFrom()
  {
    Object localObject = this.sendFrom_;
    if ((localObject instanceof String)) {
      return (String)localObject;
    }
    ByteString localByteString = (ByteString)localObject;
    String str = localByteString.toStringUtf8();
    if (localByteString.isValidUtf8()) {
      this.sendFrom_ = str;
    }
    return str;
  }
  
  /**
   * Encodes a stored String to UTF-8 once and keeps the bytes, so later calls and serialization
   * reuse them.
   */
  public ByteString getSendFromBytes()
  {
    Object localObject = this.sendFrom_;
    if ((localObject instanceof String))
    {
      ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
      this.sendFrom_ = localByteString;
      return localByteString;
    }
    return (ByteString)localObject;
  }
  
  /**
   * Sums the encoded size of each present field. For example, a 5-byte sendFrom costs 1 tag byte,
   * 1 length byte and 5 data bytes, 7 in all.
   */
  public int getSerializedSize()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1) {
      return i;
    }
    i = 0;
    if ((0x1 & this.bitField0_) == 1) {
      i = 0 + CodedOutputStream.computeBytesSize(1, getSendFromBytes());
    }
    if ((0x2 & this.bitField0_) == 2) {
      i += CodedOutputStream.computeMessageSize(2, this.onwer_);
    }
    // Every device is counted, since the list has no presence bit.
    int j = 0;
    while (j < this.devices_.size())
    {
      i += CodedOutputStream.computeMessageSize(3, this.devices_.get(j));
      j++;
    }
    this.memoizedSerializedSize = i;
    return i;
  }
  
  public boolean hasOnwer()
  {
    return (0x2 & this.bitField0_) == 2;
  }
  
  public boolean hasSendFrom()
  {
    return (0x1 & this.bitField0_) == 1;
  }
  
  /**
   * Valid only when sendFrom and onwer are both set and onwer and every device are themselves
   * valid; the first failing check caches false.
   */
  public final boolean isInitialized()
  {
    byte b = this.memoizedIsInitialized;
    if (b != -1) {
      return b == 1;
    }
    if (!hasSendFrom())
    {
      this.memoizedIsInitialized = ((byte)0);
      return false;
    }
    if (!hasOnwer())
    {
      this.memoizedIsInitialized = ((byte)0);
      return false;
    }
    if (!getOnwer().isInitialized())
    {
      this.memoizedIsInitialized = ((byte)0);
      return false;
    }
    int i = 0;
    while (i < getDevicesCount())
    {
      if (!getDevices(i).isInitialized())
      {
        this.memoizedIsInitialized = ((byte)0);
        return false;
      }
      i++;
    }
    this.memoizedIsInitialized = ((byte)1);
    return true;
  }
  
  public P2PShareCommand$GroupInfoTCPPacket$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  public P2PShareCommand$GroupInfoTCPPacket$Builder toBuilder()
  {
    return newBuilder(this);
  }
  
  protected Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }
  
  /**
   * Writes fields in ascending field-number order; sizes are computed first so they are cached
   * before writing.
   */
  public void writeTo(CodedOutputStream paramCodedOutputStream)
    throws IOException
  {
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1) {
      paramCodedOutputStream.writeBytes(1, getSendFromBytes());
    }
    if ((0x2 & this.bitField0_) == 2) {
      paramCodedOutputStream.writeMessage(2, this.onwer_);
    }
    int i = 0;
    while (i < this.devices_.size())
    {
      paramCodedOutputStream.writeMessage(3, this.devices_.get(i));
      i++;
    }
  }
}
