/*
 * Holds one file entry of a peer-to-peer send-file packet as a lite protobuf message with twelve
 * fields, where field 7 nests further entries of the same type and so forms a tree. Bytes come in
 * through the static PARSER or the parseFrom helpers, which run the stream-reading constructor.
 * That constructor records each field that arrives as a bit in bitField0_, and the has-methods,
 * isInitialized, getSerializedSize and writeTo all test those bits, so only present fields are
 * checked or written. Text fields are stored as either String or ByteString, and their getters
 * switch between the two lazily. isInitialized and getSerializedSize cache their results on the
 * instance.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lite protobuf message describing one file entry of a send-file packet;
 * a directory carries its children in {@code subFiles}.
 */
public  final class P2PShareCommand$SendFileTCPPacket$FileUnit extends
        GeneratedMessageLite
        implements P2PShareCommand$SendFileTCPPacket$FileUnitOrBuilder {
    /**
     * Used when a builder produces a message; both caches start at -1, so completeness and size
     * are computed on first request.
     */
    P2PShareCommand$SendFileTCPPacket$FileUnit(
            GeneratedMessageLite.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Sets no field; the static block uses it for defaultInstance and then calls initFields
     * itself. The boolean argument is never read.
     */
    P2PShareCommand$SendFileTCPPacket$FileUnit(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Shared empty message, assigned in the static block at the end of the class; every field
     * holds its initFields default and bitField0_ is 0, so every has-method returns false on it.
     */
    private static final P2PShareCommand$SendFileTCPPacket$FileUnit defaultInstance;

    /**
     * Because fileIndex is absent on the shared instance, isInitialized reports false for it.
     */
    public static P2PShareCommand$SendFileTCPPacket$FileUnit getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public P2PShareCommand$SendFileTCPPacket$FileUnit getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Reads the fields of a message from the stream until the end tag or an
     * unparseable unknown field.
     */
    P2PShareCommand$SendFileTCPPacket$FileUnit(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // initFields must run first so that a field absent from the stream keeps its default
        // instead of null; for example, a message with only tags 10 and 18 leaves fileSize_ at 0L
        // and subFiles_ as the empty list.
        initFields();
        // Local flags, separate from bitField0_: bit 0x40 here means only that subFiles_ was
        // swapped for a growable ArrayList, since the initial empty list cannot take add calls.
        int mutable_bitField0_ = 0;
        try {
            boolean done = false;
            while (!done) {
                // Each tag is fieldNumber << 3 | wireType: 10 is field 1 with wire type 2
                // (length-delimited), 24 is field 3 with wire type 0 (varint), and 58 is field 7,
                // length-delimited. readTag returns 0 at the end of the input, which ends the
                // loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        // If a scalar tag repeats, the later value overwrites the earlier one, so
                        // the last occurrence wins; the presence bit is set either way.
                        bitField0_ |= 0x00000001;
                        fileIndex_ = input.readBytes();
                        break;
                    case 18:
                        bitField0_ |= 0x00000002;
                        fileName_ = input.readBytes();
                        break;
                    case 24:
                        bitField0_ |= 0x00000004;
                        fileType_ = input.readInt32();
                        break;
                    case 32:
                        bitField0_ |= 0x00000008;
                        fileSize_ = input.readInt64();
                        break;
                    case 40:
                        bitField0_ |= 0x00000010;
                        isDir_ = input.readBool();
                        break;
                    case 50:
                        bitField0_ |= 0x00000020;
                        targetDir_ = input.readBytes();
                        break;
                    case 58:
                        // Unlike the scalar cases, repeated tag 58 appends: three occurrences give
                        // a three-element list in stream order.
                        if ((mutable_bitField0_ & 0x00000040) != 0x00000040) {
                            subFiles_ = new ArrayList<P2PShareCommand$SendFileTCPPacket$FileUnit>();
                            mutable_bitField0_ |= 0x00000040;
                        }
                        // Nested entries are parsed recursively through the same PARSER, so a
                        // subtree of any depth is read inside this constructor's call chain.
                        subFiles_.add(input.readMessage(PARSER, extensionRegistry));
                        break;
                    case 66:
                        // thumbs uses bit 0x40 of bitField0_; this does not clash with the
                        // subFiles flag, because that flag lives in the local mutable_bitField0_.
                        bitField0_ |= 0x00000040;
                        thumbs_ = input.readBytes();
                        break;
                    case 74:
                        bitField0_ |= 0x00000080;
                        fileURL_ = input.readBytes();
                        break;
                    case 80:
                        bitField0_ |= 0x00000100;
                        fileMtime_ = input.readInt64();
                        break;
                    case 90:
                        bitField0_ |= 0x00000200;
                        thumbsUrl_ = input.readBytes();
                        break;
                    case 98:
                        bitField0_ |= 0x00000400;
                        cluster_ = input.readBytes();
                        break;
                    default:
                        // The library skips tags this class does not know, so extra fields do not
                        // break parsing; a false return stops the loop without raising an error.
                        if (!parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets a caller inspect what was read before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are rewrapped, so callers only ever see
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even an unfinished message exposes subFiles_
            // read-only; when no tag 58 arrived, the list is still the immutable empty list and
            // needs no wrapping.
            if ((mutable_bitField0_ & 0x00000040) == 0x00000040) {
                subFiles_ = Collections.unmodifiableList(subFiles_);
            }
            makeExtensionsImmutable();
        }
    }

    private static final long serialVersionUID = 0L;

    /**
     * Every parseFrom overload and the parsing of nested entries go through this instance.
     */
    public static Parser<P2PShareCommand$SendFileTCPPacket$FileUnit> PARSER = new FileUnitParser();

    /**
     * Lets generic library code parse this type without naming the class.
     */
    @Override
    public Parser<P2PShareCommand$SendFileTCPPacket$FileUnit> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits, one per non-repeated field in field order: 0x1 fileIndex, 0x2 fileName, 0x4
     * fileType, 0x8 fileSize, 0x10 isDir, 0x20 targetDir, 0x40 thumbs, 0x80 fileURL, 0x100
     * fileMtime, 0x200 thumbsUrl, 0x400 cluster. subFiles has no bit; its list size stands for its
     * presence.
     */
    int bitField0_;
    public static final int FILEINDEX_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; the two getters below convert between the forms on
     * demand and store the result back here.
     */
    java.lang.Object fileIndex_;

    @Override
    public boolean hasFileIndex() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Decodes the stored bytes as UTF-8 and caches the String only if the bytes are valid UTF-8.
     * Malformed input therefore keeps its original bytes for getFileIndexBytes, while this getter
     * decodes again on every call, with replacement characters.
     */
    @Override
    public String getFileIndex() {
        java.lang.Object ref = fileIndex_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                fileIndex_ = s;
            }
            return s;
        }
    }

    /**
     * Encodes a cached String back to UTF-8 bytes and caches them, so writeTo and
     * getSerializedSize do not re-encode on each call.
     */
    @Override
    public com.google.protobuf.ByteString getFileIndexBytes() {
        java.lang.Object ref = fileIndex_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            fileIndex_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int FILENAME_FIELD_NUMBER = 2;
    java.lang.Object fileName_;

    @Override
    public boolean hasFileName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Uses the same switching as the fileIndex getters; because the Bytes getter replaces the
     * cached String, calls that alternate between the two convert again each time.
     */
    @Override
    public String getFileName() {
        java.lang.Object ref = fileName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                fileName_ = s;
            }
            return s;
        }
    }

    @Override
    public com.google.protobuf.ByteString getFileNameBytes() {
        java.lang.Object ref = fileName_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            fileName_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int FILETYPE_FIELD_NUMBER = 3;
    int fileType_;

    @Override
    public boolean hasFileType() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * Returns 0 when field 3 was never sent; call hasFileType to tell that apart from an explicit
     * 0.
     */
    @Override
    public int getFileType() {
        return fileType_;
    }

    public static final int FILESIZE_FIELD_NUMBER = 4;
    long fileSize_;

    @Override
    public boolean hasFileSize() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    /**
     * A negative value read from the wire is returned unchanged; nothing checks its range.
     */
    @Override
    public long getFileSize() {
        return fileSize_;
    }

    public static final int ISDIR_FIELD_NUMBER = 5;
    boolean isDir_;

    @Override
    public boolean hasIsDir() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    @Override
    public boolean getIsDir() {
        return isDir_;
    }

    public static final int TARGETDIR_FIELD_NUMBER = 6;
    java.lang.Object targetDir_;

    @Override
    public boolean hasTargetDir() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    @Override
    public String getTargetDir() {
        java.lang.Object ref = targetDir_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                targetDir_ = s;
            }
            return s;
        }
    }

    @Override
    public com.google.protobuf.ByteString getTargetDirBytes() {
        java.lang.Object ref = targetDir_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            targetDir_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int SUBFILES_FIELD_NUMBER = 7;
    /**
     * Holds the immutable empty list by default and, after parsing, either that list or an
     * unmodifiable wrapper, so callers cannot add entries through the getters, which return this
     * list directly.
     */
    java.util.List<P2PShareCommand$SendFileTCPPacket$FileUnit> subFiles_;

    @Override
    public java.util.List<P2PShareCommand$SendFileTCPPacket$FileUnit> getSubFilesList() {
        return subFiles_;
    }

    /**
     * Returns the same list, typed as the OrBuilder interface.
     */
    public java.util.List<? extends P2PShareCommand$SendFileTCPPacket$FileUnitOrBuilder>
    getSubFilesOrBuilderList() {
        return subFiles_;
    }

    @Override
    public int getSubFilesCount() {
        return subFiles_.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getSubFilesCount() - 1.
     */
    @Override
    public P2PShareCommand$SendFileTCPPacket$FileUnit getSubFiles(int index) {
        return subFiles_.get(index);
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnitOrBuilder getSubFilesOrBuilder(
            int index) {
        return subFiles_.get(index);
    }

    public static final int THUMBS_FIELD_NUMBER = 8;
    /**
     * Raw bytes rather than text, so unlike the string fields it has no String/ByteString
     * switching.
     */
    com.google.protobuf.ByteString thumbs_;

    @Override
    public boolean hasThumbs() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    @Override
    public com.google.protobuf.ByteString getThumbs() {
        return thumbs_;
    }

    public static final int FILEURL_FIELD_NUMBER = 9;
    java.lang.Object fileURL_;

    @Override
    public boolean hasFileURL() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
    }

    @Override
    public String getFileURL() {
        java.lang.Object ref = fileURL_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                fileURL_ = s;
            }
            return s;
        }
    }

    @Override
    public com.google.protobuf.ByteString getFileURLBytes() {
        java.lang.Object ref = fileURL_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            fileURL_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int FILEMTIME_FIELD_NUMBER = 10;
    long fileMtime_;

    @Override
    public boolean hasFileMtime() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
    }

    @Override
    public long getFileMtime() {
        return fileMtime_;
    }

    public static final int THUMBSURL_FIELD_NUMBER = 11;
    java.lang.Object thumbsUrl_;

    @Override
    public boolean hasThumbsUrl() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
    }

    @Override
    public String getThumbsUrl() {
        java.lang.Object ref = thumbsUrl_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                thumbsUrl_ = s;
            }
            return s;
        }
    }

    @Override
    public com.google.protobuf.ByteString getThumbsUrlBytes() {
        java.lang.Object ref = thumbsUrl_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            thumbsUrl_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int CLUSTER_FIELD_NUMBER = 12;
    /**
     * Field 12 with bit 0x400; like thumbsUrl, targetDir and thumbs, isInitialized does not
     * require it.
     */
    java.lang.Object cluster_;

    @Override
    public boolean hasCluster() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
    }

    @Override
    public String getCluster() {
        java.lang.Object ref = cluster_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                cluster_ = s;
            }
            return s;
        }
    }

    @Override
    public com.google.protobuf.ByteString getClusterBytes() {
        java.lang.Object ref = cluster_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            cluster_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    /**
     * Defaults for every field, used by the parsing constructor and the default instance. Text
     * fields start as String, so a getter on an unset field returns "" without decoding.
     */
    private void initFields() {
        fileIndex_ = "";
        fileName_ = "";
        fileType_ = 0;
        fileSize_ = 0L;
        isDir_ = false;
        targetDir_ = "";
        subFiles_ = java.util.Collections.emptyList();
        thumbs_ = com.google.protobuf.ByteString.EMPTY;
        fileURL_ = "";
        fileMtime_ = 0L;
        thumbsUrl_ = "";
        cluster_ = "";
    }

    /**
     * -1 means not yet checked, 0 means a required field is missing, and 1 means complete.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // Seven fields must be present: fileIndex, fileName, fileType, fileSize, isDir, fileURL
        // and fileMtime.
        if (!hasFileIndex()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasFileName()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasFileType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasFileSize()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasIsDir()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasFileURL()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasFileMtime()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // Checks every nested entry recursively, so one child without fileURL marks the whole tree
        // incomplete; an empty subFiles list passes.
        for (int i = 0; i < getSubFilesCount(); i++) {
            if (!getSubFiles(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Fills in the cached size of this message and, through computeMessageSize, of each nested
        // entry before writing, so the length prefixes that writeMessage emits come from cached
        // values.
        getSerializedSize();
        // Fields are written in field-number order and only when their presence bit is set, so an
        // absent field adds no bytes.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getFileIndexBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getFileNameBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeInt32(3, fileType_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeInt64(4, fileSize_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeBool(5, isDir_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeBytes(6, getTargetDirBytes());
        }
        // Each entry becomes its own tag-7 length-delimited record, so a list of n entries emits n
        // records.
        for (int i = 0; i < subFiles_.size(); i++) {
            output.writeMessage(7, subFiles_.get(i));
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.writeBytes(8, thumbs_);
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            output.writeBytes(9, getFileURLBytes());
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            output.writeInt64(10, fileMtime_);
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            output.writeBytes(11, getThumbsUrlBytes());
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            output.writeBytes(12, getClusterBytes());
        }
    }

    /**
     * -1 means not yet computed; any other value is the byte count found by the last computation.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Each term counts the tag plus the payload: a fileName of "a.txt" gives 1 tag byte + 1
        // length byte + 5 bytes = 7.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(1, getFileIndexBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(2, getFileNameBytes());
        }
        // A negative fileType costs 11 bytes, 1 tag byte plus a 10-byte varint, because int32
        // values are sign-extended to 64 bits on the wire.
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(3, fileType_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(4, fileSize_);
        }
        // Always 2 bytes when present: 1 tag byte and 1 value byte.
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(5, isDir_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(6, getTargetDirBytes());
        }
        // Each nested entry adds its tag, a varint length and its own recursively computed size.
        for (int i = 0; i < subFiles_.size(); i++) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(7, subFiles_.get(i));
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(8, thumbs_);
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(9, getFileURLBytes());
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(10, fileMtime_);
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(11, getThumbsUrlBytes());
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(12, getClusterBytes());
        }
        // Cached unconditionally; later calls and a parent's size computation reuse it.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Hands Java serialization's object replacement to GeneratedMessageLite.
     */
    @Override
    protected java.lang.Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Every parseFrom overload forwards to PARSER, which runs the stream-reading constructor; the
     * overloads differ only in the input source and whether an extension registry is passed.
     */
    public static P2PShareCommand$SendFileTCPPacket$FileUnit parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static P2PShareCommand$SendFileTCPPacket$FileUnit parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static P2PShareCommand$SendFileTCPPacket$FileUnit parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static P2PShareCommand$SendFileTCPPacket$FileUnit parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static P2PShareCommand$SendFileTCPPacket$FileUnit parseFrom(java.io.InputStream input)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static P2PShareCommand$SendFileTCPPacket$FileUnit parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes as one message, so
     * several messages can follow one another on a single stream.
     */
    public static P2PShareCommand$SendFileTCPPacket$FileUnit parseDelimitedFrom(java.io.InputStream input)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static P2PShareCommand$SendFileTCPPacket$FileUnit parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static P2PShareCommand$SendFileTCPPacket$FileUnit parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static P2PShareCommand$SendFileTCPPacket$FileUnit parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Builders come from the builder class's create factory; newBuilderForType and toBuilder both
     * route through here.
     */
    public static P2PShareCommand$SendFileTCPPacket$FileUnit$Builder newBuilder() {
        return P2PShareCommand$SendFileTCPPacket$FileUnit$Builder.create();
    }

    @Override
    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges in the prototype's fields.
     */
    public static P2PShareCommand$SendFileTCPPacket$FileUnit$Builder newBuilder(P2PShareCommand$SendFileTCPPacket$FileUnit prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder toBuilder() {
        return newBuilder(this);
    }

    static {
        // Runs once at class load, after PARSER is assigned; initFields is needed here because the
        // noInit constructor leaves every field at its Java default, such as null for the text
        // fields.
        defaultInstance = new P2PShareCommand$SendFileTCPPacket$FileUnit(true);
        defaultInstance.initFields();
    }
}
