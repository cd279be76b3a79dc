/*
 * Holds one file entry of a control-status packet: a session id and a file id, both required. Each
 * id is kept as either a String or a ByteString and converted lazily in whichever direction a
 * getter asks for. Messages come from a builder or from the stream-reading constructor, which maps
 * wire tags to fields and records presence in bitField0_. The static parse methods all delegate to
 * PARSER. getSerializedSize and isInitialized cache their answers in the memoized fields, with -1
 * meaning not yet computed, and writeTo emits only the fields whose presence bits are set, in
 * field-number order.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Field contents never change after construction, only their String/ByteString form does, which is
 * what lets size and initialization status be cached.
 */
public final class P2PShareCommand$FileCtrlStatusTCPPacket$Files extends GeneratedMessageLite
  implements P2PShareCommand$FileCtrlStatusTCPPacket$FilesOrBuilder
{
  public static final int FILEID_FIELD_NUMBER = 2;
  public static final int SESSIONID_FIELD_NUMBER = 1;
  private static final long serialVersionUID = 0L;
  public static Parser<P2PShareCommand$FileCtrlStatusTCPPacket$Files> PARSER = new FilesParser();
  private static final P2PShareCommand$FileCtrlStatusTCPPacket$Files defaultInstance = new P2PShareCommand$FileCtrlStatusTCPPacket$Files(true);
  /**
   * Presence bits: 0x1 means sessionId was set, 0x2 means fileId was set. The getters return ""
   * either way, so callers need hasSessionId/hasFileId to tell unset from empty.
   */
  int bitField0_;
  /**
   * Holds either a String or a ByteString with the same text; the getters swap one for the other
   * and cache the result, so code reading the field directly must handle both types.
   */
  Object fileId_;
  /**
   * -1 means unknown, 0 means a required field is missing, 1 means complete; only isInitialized
   * writes it.
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  Object sessionId_;

  static
  {
    // The default instance is built through the empty boolean constructor, so its fields get their
    // empty-string defaults only here.
    defaultInstance.initFields();
  }

  P2PShareCommand$FileCtrlStatusTCPPacket$Files(GeneratedMessageLite.Builder paramBuilder)
  {
    super(paramBuilder);
  }

  /**
   * Reads tags until end of input (tag 0) or until parseUnknownField returns false; a field seen
   * twice keeps the last value read.
   */
  P2PShareCommand$FileCtrlStatusTCPPacket$Files(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
  {
    try
    {
      // Defaults first, so fields absent from the stream read back as empty strings.
      initFields();
      boolean done = false;
      while (!done)
      {
        try
        {
          try
          {
            int tag = paramCodedInputStream.readTag();
            switch (tag)
            {
            case 0:
              done = true;
              break;
            // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. Raw bytes
            // are stored and decoded to a String only when a getter asks.
            case 10:
              this.bitField0_ = (0x1 | this.bitField0_);
              this.sessionId_ = paramCodedInputStream.readBytes();
              break;
            // Tag 18 = (2 << 3) | 2, the length-delimited fileId field.
            case 18:
              this.bitField0_ |= 2;
              this.fileId_ = paramCodedInputStream.readBytes();
              break;
            default:
              // Unrecognized tags are handed to the base class; a false result stops parsing
              // without an error.
              if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, tag))
                done = true;
              break;
            }
          }
          catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
          {
            // Attaches the partly filled message so a caller catching the exception can inspect
            // what was read before the failure.
            throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
          }
          catch (IOException localIOException)
          {
            throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable localThrowable)
        {
          // Extensions are frozen even on failure, because the unfinished message escapes through
          // the exception.
          makeExtensionsImmutable();
          throw localThrowable;
        }
      }
      makeExtensionsImmutable();
    }
    catch (Throwable thrown)
    {
      // Lets the checked InvalidProtocolBufferException leave a constructor that declares no
      // exceptions; the throw keyword only tells the compiler this path ends.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Backs defaultInstance; its fields stay null until the static block calls initFields.
   */
  P2PShareCommand$FileCtrlStatusTCPPacket$Files(boolean paramBoolean)
  {
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files getDefaultInstance()
  {
    return defaultInstance;
  }

  private void initFields()
  {
    this.sessionId_ = "";
    this.fileId_ = "";
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder newBuilder()
  {
    return P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder.create();
  }

  /**
   * Starts a builder pre-filled from paramFiles via mergeFrom.
   */
  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder newBuilder(P2PShareCommand$FileCtrlStatusTCPPacket$Files paramFiles)
  {
    return newBuilder().mergeFrom(paramFiles);
  }

  /**
   * Expects a varint length prefix before the message, so several messages can be read one after
   * another from the same stream.
   */
  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files parseDelimitedFrom(InputStream paramInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(paramInputStream);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files parseDelimitedFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(paramInputStream, paramExtensionRegistryLite);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files parseFrom(ByteString paramByteString)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramByteString);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files parseFrom(ByteString paramByteString, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramByteString, paramExtensionRegistryLite);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files parseFrom(CodedInputStream paramCodedInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramCodedInputStream);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files parseFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramCodedInputStream, paramExtensionRegistryLite);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files parseFrom(InputStream paramInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramInputStream);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files parseFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramInputStream, paramExtensionRegistryLite);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files parseFrom(byte[] paramArrayOfByte)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramArrayOfByte);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Files parseFrom(byte[] paramArrayOfByte, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramArrayOfByte, paramExtensionRegistryLite);
  }

  @Override
  public P2PShareCommand$FileCtrlStatusTCPPacket$Files getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  @Override
  public String getFileId()
  {
    Object localObject = this.fileId_;
    if ((localObject instanceof String))
      return (String)localObject;
    ByteString localByteString = (ByteString)localObject;
    String str = localByteString.toStringUtf8();
    // Only valid UTF-8 is cached as a String; invalid bytes stay as bytes so getFileIdBytes still
    // returns them unchanged, at the cost of decoding again on every call.
    if (localByteString.isValidUtf8())
      this.fileId_ = str;
    return str;
  }

  @Override
  public ByteString getFileIdBytes()
  {
    Object localObject = this.fileId_;
    if ((localObject instanceof String))
    {
      // Encodes once and caches the bytes so size and write calls reuse them; the field flips back
      // to a String on the next getFileId call.
      ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
      this.fileId_ = localByteString;
      return localByteString;
    }
    return (ByteString)localObject;
  }

  @Override
  public Parser<P2PShareCommand$FileCtrlStatusTCPPacket$Files> getParserForType()
  {
    return PARSER;
  }

  @Override
  public int getSerializedSize()
  {
    // Caching is sound because field contents never change, only their representation.
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    int j = 0;
    if ((0x1 & this.bitField0_) == 1)
      j = 0 + CodedOutputStream.computeBytesSize(1, getSessionIdBytes());
    if ((0x2 & this.bitField0_) == 2)
      j += CodedOutputStream.computeBytesSize(2, getFileIdBytes());
    this.memoizedSerializedSize = j;
    return j;
  }

  @Override
  public String getSessionId()
  {
    Object localObject = this.sessionId_;
    if ((localObject instanceof String))
      return (String)localObject;
    ByteString localByteString = (ByteString)localObject;
    String str = localByteString.toStringUtf8();
    if (localByteString.isValidUtf8())
      this.sessionId_ = str;
    return str;
  }

  @Override
  public ByteString getSessionIdBytes()
  {
    Object localObject = this.sessionId_;
    if ((localObject instanceof String))
    {
      ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
      this.sessionId_ = localByteString;
      return localByteString;
    }
    return (ByteString)localObject;
  }

  @Override
  public boolean hasFileId()
  {
    return (0x2 & this.bitField0_) == 2;
  }

  @Override
  public boolean hasSessionId()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  @Override
  public final boolean isInitialized()
  {
    byte b = this.memoizedIsInitialized;
    if (b != -1)
    {
      if (b == 1)
        return true;
      return false;
    }
    // Both ids are required: a message missing either one reports false, even though its getters
    // return empty strings.
    if (!hasSessionId())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasFileId())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  protected Object writeReplace() throws java.io.ObjectStreamException
  {
    return super.writeReplace();
  }

  @Override
  public void writeTo(CodedOutputStream paramCodedOutputStream)
    throws IOException
  {
    // Called for its side effect: the size is cached and both ids are converted to ByteString
    // before anything is written.
    getSerializedSize();
    // Order follows field numbers, matching the tags the parsing constructor reads; unset fields
    // are skipped rather than written as empty.
    if ((0x1 & this.bitField0_) == 1)
      paramCodedOutputStream.writeBytes(1, getSessionIdBytes());
    if ((0x2 & this.bitField0_) == 2)
      paramCodedOutputStream.writeBytes(2, getFileIdBytes());
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }
}
