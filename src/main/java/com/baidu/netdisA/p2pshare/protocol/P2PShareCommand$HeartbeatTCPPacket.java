/*
 * Represents a protobuf-lite heartbeat packet that carries no fields of its own. Parsing through
 * PARSER and the stream constructor skips every field until the input ends, so any well-formed
 * input yields an empty message. Serialized size is always zero and writeTo emits nothing, so a
 * heartbeat encodes to an empty byte sequence. Caches for size and validity follow the same -1
 * sentinel scheme as the other packet messages.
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

public final class P2PShareCommand$HeartbeatTCPPacket extends GeneratedMessageLite
  implements P2PShareCommand$HeartbeatTCPPacketOrBuilder
{
  private static final long serialVersionUID = 0L;
  public static Parser<P2PShareCommand$HeartbeatTCPPacket> PARSER = new HeartbeatTCPPacketParser();
  /**
   * Shared instance with nothing to initialise; getDefaultInstance and getDefaultInstanceForType
   * both return it.
   */
  private static final P2PShareCommand$HeartbeatTCPPacket defaultInstance = new P2PShareCommand$HeartbeatTCPPacket(true);
  /**
   * Validity and size caches, where -1 means not yet computed.
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  
  static
  {
    defaultInstance.initFields();
  }
  
  /**
   * Loops over tags until tag 0 marks the end of input, or parseUnknownField returns false on an
   * end-group tag. Read failures are rethrown with this message attached as the unfinished result.
   */
  P2PShareCommand$HeartbeatTCPPacket(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    initFields();
    int i = 0;
    try
    {
      while (i == 0)
      {
        int j = paramCodedInputStream.readTag();
        switch (j)
        {
        case 0: 
          i = 1;
          break;
        default: 
          // Every nonzero tag lands here because the message declares no fields, so each field is
          // skipped.
          if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, j)) {
            i = 1;
          }
          break;
        }
      }
    }
    catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
    {
      throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
    }
    catch (IOException localIOException)
    {
      throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs even when parsing fails.
      makeExtensionsImmutable();
    }
  }
  
  P2PShareCommand$HeartbeatTCPPacket(GeneratedMessageLite.Builder paramBuilder)
  {
    super(paramBuilder);
  }
  
  /**
   * Used only for defaultInstance; the flag value is ignored.
   */
  P2PShareCommand$HeartbeatTCPPacket(boolean paramBoolean) {}
  
  public static P2PShareCommand$HeartbeatTCPPacket getDefaultInstance()
  {
    return defaultInstance;
  }
  
  /**
   * Empty because there are no fields to set to defaults.
   */
  private void initFields() {}
  
  public static P2PShareCommand$HeartbeatTCPPacket$Builder newBuilder()
  {
    return P2PShareCommand$HeartbeatTCPPacket$Builder.create();
  }
  
  public static P2PShareCommand$HeartbeatTCPPacket$Builder newBuilder(P2PShareCommand$HeartbeatTCPPacket paramHeartbeatTCPPacket)
  {
    return newBuilder().mergeFrom(paramHeartbeatTCPPacket);
  }
  
  /**
   * Expects a varint length before the body; for a heartbeat that length is 0 and no body bytes
   * follow.
   */
  public static P2PShareCommand$HeartbeatTCPPacket parseDelimitedFrom(InputStream paramInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(paramInputStream);
  }
  
  public static P2PShareCommand$HeartbeatTCPPacket parseDelimitedFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(paramInputStream, paramExtensionRegistryLite);
  }
  
  public static P2PShareCommand$HeartbeatTCPPacket parseFrom(ByteString paramByteString)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramByteString);
  }
  
  public static P2PShareCommand$HeartbeatTCPPacket parseFrom(ByteString paramByteString, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramByteString, paramExtensionRegistryLite);
  }
  
  public static P2PShareCommand$HeartbeatTCPPacket parseFrom(CodedInputStream paramCodedInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramCodedInputStream);
  }
  
  public static P2PShareCommand$HeartbeatTCPPacket parseFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramCodedInputStream, paramExtensionRegistryLite);
  }
  
  public static P2PShareCommand$HeartbeatTCPPacket parseFrom(InputStream paramInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramInputStream);
  }
  
  public static P2PShareCommand$HeartbeatTCPPacket parseFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramInputStream, paramExtensionRegistryLite);
  }
  
  public static P2PShareCommand$HeartbeatTCPPacket parseFrom(byte[] paramArrayOfByte)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramArrayOfByte);
  }
  
  public static P2PShareCommand$HeartbeatTCPPacket parseFrom(byte[] paramArrayOfByte, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramArrayOfByte, paramExtensionRegistryLite);
  }
  
  public P2PShareCommand$HeartbeatTCPPacket getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  public Parser<P2PShareCommand$HeartbeatTCPPacket> getParserForType()
  {
    return PARSER;
  }
  
  /**
   * The size is zero because nothing is written, but it is still cached after the first call.
   */
  public int getSerializedSize()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1) {
      return i;
    }
    this.memoizedSerializedSize = 0;
    return 0;
  }
  
  /**
   * No required fields exist, so every heartbeat is valid.
   */
  public final boolean isInitialized()
  {
    byte b = this.memoizedIsInitialized;
    if (b != -1) {
      return b == 1;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  public P2PShareCommand$HeartbeatTCPPacket$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  public P2PShareCommand$HeartbeatTCPPacket$Builder toBuilder()
  {
    return newBuilder(this);
  }
  
  protected Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }
  
  /**
   * Writes no bytes; the size call only fills the cache.
   */
  public void writeTo(CodedOutputStream paramCodedOutputStream)
    throws IOException
  {
    getSerializedSize();
  }
}
