/*
 * Represents a file control/status packet: sender and receiver ids, a repeated list of file
 * entries, a control enum and an optional error number. The stream constructor maps each wire tag
 * to a field, collects file entries into a list it freezes afterwards, and records which singular
 * fields were present in bitField0_. Size and initialization checks are computed once and cached,
 * and the initialization check recurses into every file entry. writeTo emits fields 1 to 5 in
 * order, skipping unset singular fields and writing one nested entry per list element.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class P2PShareCommand$FileCtrlStatusTCPPacket extends GeneratedMessageLite
  implements P2PShareCommand$FileCtrlStatusTCPPacketOrBuilder
{
  public static final int CTRL_FIELD_NUMBER = 4;
  public static final int ERRORNUMBER_FIELD_NUMBER = 5;
  public static final int FILE_FIELD_NUMBER = 3;
  public static final int SENDFROM_FIELD_NUMBER = 1;
  public static final int SENDTO_FIELD_NUMBER = 2;
  private static final long serialVersionUID = 0L;
  public static Parser<P2PShareCommand$FileCtrlStatusTCPPacket> PARSER = new FileCtrlStatusTCPPacketParser();
  private static final P2PShareCommand$FileCtrlStatusTCPPacket defaultInstance = new P2PShareCommand$FileCtrlStatusTCPPacket(true);
  /**
   * Presence bits: 0x1 sendFrom, 0x2 sendTo, 0x4 ctrl, 0x8 errorNumber. The repeated file list has
   * no bit; it counts as present when non-empty.
   */
  int bitField0_;
  /**
   * Defaults to PAUSE, so getCtrl cannot tell an explicit PAUSE from an absent value; use hasCtrl
   * for that.
   */
  P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl ctrl_;
  int errorNumber_;
  /**
   * Starts as the shared immutable empty list; parsing replaces it with its own list only when at
   * least one entry arrives.
   */
  List<P2PShareCommand$FileCtrlStatusTCPPacket$Files> file_;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  /**
   * String or ByteString, as for sendTo_; the getters convert between them and cache the result.
   */
  Object sendFrom_;
  Object sendTo_;

  static
  {
    defaultInstance.initFields();
  }

  P2PShareCommand$FileCtrlStatusTCPPacket(GeneratedMessageLite.Builder paramBuilder)
  {
    super(paramBuilder);
  }

  /**
   * Parses one packet from the stream; a later occurrence of a singular field overwrites the
   * earlier one, while each file entry is appended.
   */
  P2PShareCommand$FileCtrlStatusTCPPacket(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
  {
    try
    {
      boolean done = false;
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      initFields();
      // Local flag set, separate from bitField0_: bit 0x4 here means file_ has been replaced by a
      // writable ArrayList, not that ctrl was seen.
      int mutableBits = 0;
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
            case 10:
              this.bitField0_ = (0x1 | this.bitField0_);
              this.sendFrom_ = paramCodedInputStream.readBytes();
              break;
            case 18:
              this.bitField0_ |= 2;
              this.sendTo_ = paramCodedInputStream.readBytes();
              break;
            case 26:
              // initFields left the immutable empty list in place, so the first entry must
              // allocate; with three entries on the wire, one ArrayList is created and three adds
              // follow.
              if ((mutableBits & 0x4) != 4)
              {
                this.file_ = new ArrayList<P2PShareCommand$FileCtrlStatusTCPPacket$Files>();
                mutableBits |= 4;
              }
              // Tag 26 = (3 << 3) | 2: a length-prefixed nested message, parsed by the entry
              // type's own parser with the same extension registry.
              this.file_.add(paramCodedInputStream.readMessage(P2PShareCommand$FileCtrlStatusTCPPacket$Files.PARSER, paramExtensionRegistryLite));
              break;
            case 32:
            {
              // Tag 32 = (4 << 3) | 0, a varint. A number valueOf does not recognize yields null
              // and is dropped, leaving ctrl unset so the packet fails isInitialized.
              P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl localFileCtrl = P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl.valueOf(paramCodedInputStream.readEnum());
              if (localFileCtrl != null)
              {
                this.bitField0_ = (0x4 | this.bitField0_);
                this.ctrl_ = localFileCtrl;
              }
              break;
            }
            // Tag 40 = (5 << 3) | 0, a varint int32.
            case 40:
              this.bitField0_ = (0x8 | this.bitField0_);
              this.errorNumber_ = paramCodedInputStream.readInt32();
              break;
            default:
              if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, tag))
                done = true;
              break;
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
        }
        catch (Throwable localThrowable)
        {
          // The partial message travels with the exception, so its list is frozen here as well.
          if ((mutableBits & 0x4) == 4)
            this.file_ = Collections.unmodifiableList(this.file_);
          makeExtensionsImmutable();
          throw localThrowable;
        }
      }
      // Wraps the list read-only so the finished packet cannot be changed through getFileList.
      if ((mutableBits & 0x4) == 4)
        this.file_ = Collections.unmodifiableList(this.file_);
      makeExtensionsImmutable();
    }
    catch (Throwable thrown)
    {
      // Lets the checked parse exception leave a constructor that declares none; the throw keyword
      // only ends the path for the compiler.
      throw sneakyThrow(thrown);
    }
  }

  P2PShareCommand$FileCtrlStatusTCPPacket(boolean paramBoolean)
  {
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket getDefaultInstance()
  {
    return defaultInstance;
  }

  private void initFields()
  {
    this.sendFrom_ = "";
    this.sendTo_ = "";
    // Shared empty list; the parsing constructor swaps in a new list before adding to it.
    this.file_ = Collections.emptyList();
    this.ctrl_ = P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl.PAUSE;
    this.errorNumber_ = 0;
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Builder newBuilder()
  {
    return P2PShareCommand$FileCtrlStatusTCPPacket$Builder.create();
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket$Builder newBuilder(P2PShareCommand$FileCtrlStatusTCPPacket paramFileCtrlStatusTCPPacket)
  {
    return newBuilder().mergeFrom(paramFileCtrlStatusTCPPacket);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket parseDelimitedFrom(InputStream paramInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(paramInputStream);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket parseDelimitedFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(paramInputStream, paramExtensionRegistryLite);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket parseFrom(ByteString paramByteString)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramByteString);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket parseFrom(ByteString paramByteString, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramByteString, paramExtensionRegistryLite);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket parseFrom(CodedInputStream paramCodedInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramCodedInputStream);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket parseFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramCodedInputStream, paramExtensionRegistryLite);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket parseFrom(InputStream paramInputStream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramInputStream);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket parseFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramInputStream, paramExtensionRegistryLite);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket parseFrom(byte[] paramArrayOfByte)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramArrayOfByte);
  }

  public static P2PShareCommand$FileCtrlStatusTCPPacket parseFrom(byte[] paramArrayOfByte, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(paramArrayOfByte, paramExtensionRegistryLite);
  }

  @Override
  public P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl getCtrl()
  {
    return this.ctrl_;
  }

  @Override
  public P2PShareCommand$FileCtrlStatusTCPPacket getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  @Override
  public int getErrorNumber()
  {
    return this.errorNumber_;
  }

  @Override
  public P2PShareCommand$FileCtrlStatusTCPPacket$Files getFile(int paramInt)
  {
    // Throws IndexOutOfBoundsException for any index outside 0 to getFileCount() - 1.
    return this.file_.get(paramInt);
  }

  @Override
  public int getFileCount()
  {
    return this.file_.size();
  }

  @Override
  public List<P2PShareCommand$FileCtrlStatusTCPPacket$Files> getFileList()
  {
    // Returns the stored list itself, not a copy; after parsing it is read-only.
    return this.file_;
  }

  public P2PShareCommand$FileCtrlStatusTCPPacket$FilesOrBuilder getFileOrBuilder(int paramInt)
  {
    // Same element as getFile, typed as the shared read interface.
    return this.file_.get(paramInt);
  }

  public List<? extends P2PShareCommand$FileCtrlStatusTCPPacket$FilesOrBuilder> getFileOrBuilderList()
  {
    return this.file_;
  }

  @Override
  public Parser<P2PShareCommand$FileCtrlStatusTCPPacket> getParserForType()
  {
    return PARSER;
  }

  @Override
  public String getSendFrom()
  {
    Object localObject = this.sendFrom_;
    if ((localObject instanceof String))
      return (String)localObject;
    ByteString localByteString = (ByteString)localObject;
    String str = localByteString.toStringUtf8();
    // Invalid UTF-8 stays cached as bytes so getSendFromBytes returns it unchanged; each
    // getSendFrom call then decodes again.
    if (localByteString.isValidUtf8())
      this.sendFrom_ = str;
    return str;
  }

  @Override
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

  @Override
  public String getSendTo()
  {
    Object localObject = this.sendTo_;
    if ((localObject instanceof String))
      return (String)localObject;
    ByteString localByteString = (ByteString)localObject;
    String str = localByteString.toStringUtf8();
    if (localByteString.isValidUtf8())
      this.sendTo_ = str;
    return str;
  }

  @Override
  public ByteString getSendToBytes()
  {
    Object localObject = this.sendTo_;
    if ((localObject instanceof String))
    {
      // Caching the encoded bytes lets getSerializedSize and writeTo reuse them instead of
      // encoding twice.
      ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
      this.sendTo_ = localByteString;
      return localByteString;
    }
    return (ByteString)localObject;
  }

  @Override
  public int getSerializedSize()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    int j = 0;
    if ((0x1 & this.bitField0_) == 1)
      j = 0 + CodedOutputStream.computeBytesSize(1, getSendFromBytes());
    if ((0x2 & this.bitField0_) == 2)
      j += CodedOutputStream.computeBytesSize(2, getSendToBytes());
    // Each entry costs a one-byte tag, a varint of its own serialized size, and that size; an
    // entry whose size is 8 adds 1 + 1 + 8 = 10.
    for (int k = 0; k < this.file_.size(); k++)
      j += CodedOutputStream.computeMessageSize(3, this.file_.get(k));
    // Enum values are sized as varints of their number; a small number such as 0 or 1 costs 1 tag
    // byte + 1 value byte = 2.
    if ((0x4 & this.bitField0_) == 4)
      j += CodedOutputStream.computeEnumSize(4, this.ctrl_.getNumber());
    // A negative errorNumber is sign-extended to a 10-byte varint, so -1 adds 11 bytes while 1
    // adds 2.
    if ((0x8 & this.bitField0_) == 8)
      j += CodedOutputStream.computeInt32Size(5, this.errorNumber_);
    this.memoizedSerializedSize = j;
    return j;
  }

  @Override
  public boolean hasCtrl()
  {
    return (0x4 & this.bitField0_) == 4;
  }

  @Override
  public boolean hasErrorNumber()
  {
    return (0x8 & this.bitField0_) == 8;
  }

  @Override
  public boolean hasSendFrom()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  @Override
  public boolean hasSendTo()
  {
    return (0x2 & this.bitField0_) == 2;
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
    // sendFrom, sendTo and ctrl are required; errorNumber is optional and an empty file list
    // passes.
    if (!hasSendFrom())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasSendTo())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasCtrl())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Recurses into each entry, which needs both its session id and file id; one incomplete entry
    // marks the whole packet incomplete.
    for (int i = 0; i < getFileCount(); i++)
      if (!getFile(i).isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public P2PShareCommand$FileCtrlStatusTCPPacket$Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public P2PShareCommand$FileCtrlStatusTCPPacket$Builder toBuilder()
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
    // Caches the total and converts sendFrom and sendTo to bytes before writing; each entry's size
    // is cached on the way, ready for its length prefix.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1)
      paramCodedOutputStream.writeBytes(1, getSendFromBytes());
    if ((0x2 & this.bitField0_) == 2)
      paramCodedOutputStream.writeBytes(2, getSendToBytes());
    // Entries are written in list order, each under tag 26, and the parser appends them back in
    // the same order.
    for (int i = 0; i < this.file_.size(); i++)
      paramCodedOutputStream.writeMessage(3, this.file_.get(i));
    // ctrl is written as its enum number, the value valueOf maps back when parsing.
    if ((0x4 & this.bitField0_) == 4)
      paramCodedOutputStream.writeEnum(4, this.ctrl_.getNumber());
    if ((0x8 & this.bitField0_) == 8)
      paramCodedOutputStream.writeInt32(5, this.errorNumber_);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }
}
