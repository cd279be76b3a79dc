/*
 * Holds one device-status message with three fields: the sender and device as text, and a status
 * enum. Each text field is stored as either a String or a ByteString, and its getters convert
 * between the two and cache the result. The parsing constructor fills the fields and sets presence
 * bits in bitField0_, and every static parse method goes through PARSER to reach it. isInitialized
 * requires all three bits, getSerializedSize caches its total, and writeTo emits only the fields
 * whose bit is set, in field-number order.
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

public final class P2PShareCommand$DeviceStatusTCPPacket
  extends GeneratedMessageLite
  implements P2PShareCommand$DeviceStatusTCPPacketOrBuilder
{
  public static final int DEVICE_FIELD_NUMBER = 2;
  public static final int SENDFROM_FIELD_NUMBER = 1;
  public static final int STATUS_FIELD_NUMBER = 3;
  /**
   * Every static parseFrom and parseDelimitedFrom overload, and getParserForType, delegates to
   * this parser.
   */
  public static Parser<P2PShareCommand$DeviceStatusTCPPacket> PARSER = new DeviceStatusTCPPacketParser();
  /**
   * Built with the no-init constructor, so its fields stay null until the static block below calls
   * initFields.
   */
  private static final P2PShareCommand$DeviceStatusTCPPacket defaultInstance = new P2PShareCommand$DeviceStatusTCPPacket(true);
  private static final long serialVersionUID = 0L;
  /**
   * Presence bits: 1 is sendFrom, 2 is device and 4 is status. The parsing constructor sets a bit
   * only when it reads that field.
   */
  int bitField0_;
  /**
   * Holds a String or a ByteString. getDevice and getDeviceBytes swap in whichever form they
   * produce, so the field's type can change after construction.
   */
  Object device_;
  /**
   * A value of -1 means not yet computed, 0 means false and 1 means true. The result is cached on
   * the first isInitialized call.
   */
  private byte memoizedIsInitialized = ((byte)-1);
  /**
   * A value of -1 means not yet computed. Once set it is never recomputed, so the cache assumes
   * the fields do not change afterwards.
   */
  private int memoizedSerializedSize = -1;
  Object sendFrom_;
  P2PShareCommand$DeviceStatusTCPPacket$Status status_;

  static
  {
    // Runs after defaultInstance is assigned, giving it the values "", "" and JOIN.
    defaultInstance.initFields();
  }

  P2PShareCommand$DeviceStatusTCPPacket(GeneratedMessageLite.Builder builder)
  {
    super(builder);
  }

  // Reads fields 1 to 3 from the wire format; unknown status values are dropped.
  P2PShareCommand$DeviceStatusTCPPacket(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    // Sets defaults first, so any field absent from the input reads as "" or JOIN while its
    // presence bit stays clear.
    initFields();
    boolean done = false;
    try
    {
      while (!done)
      {
        // A tag is the field number shifted left by 3, ORed with the wire type. For example,
        // 1<<3|2 gives 10 (length-delimited), 2<<3|2 gives 18, and 3<<3|0 gives 24 (varint). A tag
        // of 0 marks the end of the input.
        int tag = input.readTag();
        switch (tag)
        {
        default:
          // Unrecognised tags are skipped and parsing continues. A false result, such as on an
          // end-group tag, stops the loop.
          if (parseUnknownField(input, extensionRegistry, tag))
            continue;
          done = true;
          break;
        case 0:
          done = true;
          break;
        case 10:
          this.bitField0_ |= 1;
          // Keeps the raw bytes, and getSendFrom decodes them to UTF-8 later, only when asked.
          this.sendFrom_ = input.readBytes();
          break;
        case 18:
          this.bitField0_ |= 2;
          this.device_ = input.readBytes();
          break;
        case 24:
          P2PShareCommand$DeviceStatusTCPPacket$Status status = P2PShareCommand$DeviceStatusTCPPacket$Status.valueOf(input.readEnum());
          // When the number is not a known status, bit 4 stays clear and status_ keeps JOIN, so
          // hasStatus returns false and isInitialized fails.
          if (status == null)
            continue;
          this.bitField0_ |= 4;
          this.status_ = status;
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partly filled message to the exception before rethrowing it.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Wraps any other I/O failure in the protobuf exception type, with the partial message
      // attached.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on both success and failure.
      makeExtensionsImmutable();
    }
  }

  P2PShareCommand$DeviceStatusTCPPacket(boolean noInit)
  {
  }

  public static P2PShareCommand$DeviceStatusTCPPacket getDefaultInstance()
  {
    return defaultInstance;
  }

  private void initFields()
  {
    this.sendFrom_ = "";
    this.device_ = "";
    this.status_ = P2PShareCommand$DeviceStatusTCPPacket$Status.JOIN;
  }

  public static P2PShareCommand$DeviceStatusTCPPacket$Builder newBuilder()
  {
    return P2PShareCommand$DeviceStatusTCPPacket$Builder.create();
  }

  public static P2PShareCommand$DeviceStatusTCPPacket$Builder newBuilder(P2PShareCommand$DeviceStatusTCPPacket prototype)
  {
    // Copies every field of the prototype into a fresh builder.
    return newBuilder().mergeFrom(prototype);
  }

  public static P2PShareCommand$DeviceStatusTCPPacket parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input);
  }

  public static P2PShareCommand$DeviceStatusTCPPacket parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static P2PShareCommand$DeviceStatusTCPPacket parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static P2PShareCommand$DeviceStatusTCPPacket parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static P2PShareCommand$DeviceStatusTCPPacket parseFrom(CodedInputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static P2PShareCommand$DeviceStatusTCPPacket parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static P2PShareCommand$DeviceStatusTCPPacket parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static P2PShareCommand$DeviceStatusTCPPacket parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static P2PShareCommand$DeviceStatusTCPPacket parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static P2PShareCommand$DeviceStatusTCPPacket parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  @Override
  public P2PShareCommand$DeviceStatusTCPPacket getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  @Override
  public String getDevice()
  {
    Object ref = this.device_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    // Caches the String only when the bytes are valid UTF-8. With invalid bytes, each call decodes
    // again and the raw bytes stay stored, so getDeviceBytes returns them unchanged.
    if (bytes.isValidUtf8())
      this.device_ = str;
    return str;
  }

  @Override
  public ByteString getDeviceBytes()
  {
    Object ref = this.device_;
    if ((ref instanceof String))
    {
      // Encodes the String once and caches the bytes, so later calls to getSerializedSize and
      // writeTo reuse them.
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.device_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  @Override
  public Parser<P2PShareCommand$DeviceStatusTCPPacket> getParserForType()
  {
    return PARSER;
  }

  @Override
  public String getSendFrom()
  {
    Object ref = this.sendFrom_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    // Follows the same rule as getDevice: invalid UTF-8 is never cached as a String.
    if (bytes.isValidUtf8())
      this.sendFrom_ = str;
    return str;
  }

  @Override
  public ByteString getSendFromBytes()
  {
    Object ref = this.sendFrom_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.sendFrom_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  @Override
  public int getSerializedSize()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    int size = 0;
    // For example, sendFrom "ab" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all. A
    // status whose number is below 128 costs 2 bytes.
    if ((0x1 & this.bitField0_) == 1)
      size = 0 + CodedOutputStream.computeBytesSize(1, getSendFromBytes());
    if ((0x2 & this.bitField0_) == 2)
      size += CodedOutputStream.computeBytesSize(2, getDeviceBytes());
    if ((0x4 & this.bitField0_) == 4)
      size += CodedOutputStream.computeEnumSize(3, this.status_.getNumber());
    this.memoizedSerializedSize = size;
    return size;
  }

  @Override
  public P2PShareCommand$DeviceStatusTCPPacket$Status getStatus()
  {
    return this.status_;
  }

  @Override
  public boolean hasDevice()
  {
    return (0x2 & this.bitField0_) == 2;
  }

  @Override
  public boolean hasSendFrom()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  @Override
  public boolean hasStatus()
  {
    return (0x4 & this.bitField0_) == 4;
  }

  @Override
  public final boolean isInitialized()
  {
    byte b = this.memoizedIsInitialized;
    if (b != -1)
      return b == 1;
    // All three fields must be present. The first one found missing stores 0 and returns false.
    if (!hasSendFrom())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasDevice())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasStatus())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public P2PShareCommand$DeviceStatusTCPPacket$Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public P2PShareCommand$DeviceStatusTCPPacket$Builder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  protected Object writeReplace() throws java.io.ObjectStreamException
  {
    return super.writeReplace();
  }

  @Override
  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills the size cache before writing.
    getSerializedSize();
    // Fields go out in field-number order, and only when their presence bit is set.
    if ((0x1 & this.bitField0_) == 1)
      output.writeBytes(1, getSendFromBytes());
    if ((0x2 & this.bitField0_) == 2)
      output.writeBytes(2, getDeviceBytes());
    if ((0x4 & this.bitField0_) == 4)
      output.writeEnum(3, this.status_.getNumber());
  }
}
