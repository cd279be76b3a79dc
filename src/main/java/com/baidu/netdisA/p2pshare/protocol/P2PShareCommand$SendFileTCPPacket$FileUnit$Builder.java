/*
 * Collects one file entry of a file-offer packet and turns it into an immutable FileUnit. The
 * entry holds an index, name, type, size, directory flag, target directory, thumbnail bytes, URL,
 * modification time, thumbnail URL, cluster and a list of child entries. Each single field raises
 * its own bit in bitField0_ when set. The child list has no bit and holds finished FileUnit
 * messages, so entries can nest. buildPartial copies the values, the mask and a snapshot of the
 * children, build rejects an incomplete entry, and mergeFrom folds in another entry or one parsed
 * from a stream, appending its children.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of SendFileTCPPacket.FileUnit: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$SendFileTCPPacket$FileUnit$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$SendFileTCPPacket$FileUnit, P2PShareCommand$SendFileTCPPacket$FileUnit$Builder> {
    /**
     * Presence bits are 0x1 fileIndex, 0x2 fileName, 0x4 fileType, 0x8 fileSize, 0x10 isDir, 0x20
     * targetDir, 0x40 thumbs, 0x80 fileURL, 0x100 fileMtime, 0x200 thumbsUrl and 0x400 cluster;
     * subFiles has none. Setting only fileIndex, fileName and isDir gives 0x1 | 0x2 | 0x10 = 0x13.
     */
    private int bitField0_;
    /**
     * String fields hold either a String or a ByteString. They are converted on read into
     * whichever form is asked for, and the result is cached.
     */
    private Object fileIndex_ = "";
    private Object fileName_ = "";
    private int fileType_ = 0;
    private long fileSize_ = 0L;
    private boolean isDir_ = false;
    private Object targetDir_ = "";
    /**
     * Children are stored as built messages, not builders, so changing one means replacing the
     * element with setSubFiles.
     */
    private List<P2PShareCommand$SendFileTCPPacket$FileUnit> subFiles_ = new ArrayList<P2PShareCommand$SendFileTCPPacket$FileUnit>();
    /**
     * Thumbnail data stays as raw bytes, with no String form and no lazy conversion.
     */
    private ByteString thumbs_ = ByteString.EMPTY;
    private Object fileURL_ = "";
    private long fileMtime_ = 0L;
    private Object thumbsUrl_ = "";
    private Object cluster_ = "";

    private P2PShareCommand$SendFileTCPPacket$FileUnit$Builder() {
    }

    static P2PShareCommand$SendFileTCPPacket$FileUnit$Builder create() {
        return new P2PShareCommand$SendFileTCPPacket$FileUnit$Builder();
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clear() {
        // Every field returns to its default, the mask to 0 and the child list to a new empty one,
        // so all eleven has methods return false.
        super.clear();
        fileIndex_ = "";
        fileName_ = "";
        fileType_ = 0;
        fileSize_ = 0L;
        isDir_ = false;
        targetDir_ = "";
        subFiles_ = new ArrayList<P2PShareCommand$SendFileTCPPacket$FileUnit>();
        thumbs_ = ByteString.EMPTY;
        fileURL_ = "";
        fileMtime_ = 0L;
        thumbsUrl_ = "";
        cluster_ = "";
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clone() {
        // Copies through a partial message, so even an incomplete entry can be cloned. Only set
        // fields and the children carry over.
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit getDefaultInstanceForType() {
        return P2PShareCommand$SendFileTCPPacket$FileUnit.getDefaultInstance();
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit build() {
        P2PShareCommand$SendFileTCPPacket$FileUnit result = buildPartial();
        // Throws the library's uninitialized-message exception when the built entry's own check
        // fails.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit buildPartial() {
        P2PShareCommand$SendFileTCPPacket$FileUnit result = new P2PShareCommand$SendFileTCPPacket$FileUnit(this);
        result.fileIndex_ = fileIndex_;
        result.fileName_ = fileName_;
        result.fileType_ = fileType_;
        result.fileSize_ = fileSize_;
        result.isDir_ = isDir_;
        result.targetDir_ = targetDir_;
        // The children are copied into a new unmodifiable list, so later additions to this builder
        // do not reach the returned entry.
        result.subFiles_ = Collections.unmodifiableList(new ArrayList<P2PShareCommand$SendFileTCPPacket$FileUnit>(subFiles_));
        result.thumbs_ = thumbs_;
        result.fileURL_ = fileURL_;
        result.fileMtime_ = fileMtime_;
        result.thumbsUrl_ = thumbsUrl_;
        result.cluster_ = cluster_;
        // The mask is copied along with the values, so the entry reports exactly the fields set
        // here as present.
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder mergeFrom(P2PShareCommand$SendFileTCPPacket$FileUnit other) {
        // The default instance sets no field and has no children, so merging it changes nothing.
        if (other == P2PShareCommand$SendFileTCPPacket$FileUnit.getDefaultInstance()) return this;
        if (other.hasFileIndex()) {
            bitField0_ |= 0x00000001;
            // String fields copy the stored object as is, keeping the ByteString form if the
            // source has not decoded it yet.
            fileIndex_ = other.fileIndex_;
        }
        if (other.hasFileName()) {
            bitField0_ |= 0x00000002;
            fileName_ = other.fileName_;
        }
        if (other.hasFileType()) {
            // Scalar fields and thumbs go through their setters, which raise the matching bit.
            setFileType(other.getFileType());
        }
        if (other.hasFileSize()) {
            setFileSize(other.getFileSize());
        }
        if (other.hasIsDir()) {
            setIsDir(other.getIsDir());
        }
        if (other.hasTargetDir()) {
            bitField0_ |= 0x00000020;
            targetDir_ = other.targetDir_;
        }
        // Children are appended after the existing ones, never matched or replaced. Merging an
        // entry with two children into a builder with one leaves three.
        subFiles_.addAll(other.getSubFilesList());
        if (other.hasThumbs()) {
            setThumbs(other.getThumbs());
        }
        if (other.hasFileURL()) {
            bitField0_ |= 0x00000080;
            fileURL_ = other.fileURL_;
        }
        if (other.hasFileMtime()) {
            setFileMtime(other.getFileMtime());
        }
        if (other.hasThumbsUrl()) {
            bitField0_ |= 0x00000200;
            thumbsUrl_ = other.thumbsUrl_;
        }
        if (other.hasCluster()) {
            bitField0_ |= 0x00000400;
            cluster_ = other.cluster_;
        }
        return this;
    }

    /**
     * Seven fields are required: fileIndex, fileName, fileType, fileSize, isDir, fileURL and
     * fileMtime, whose bits together make 0x19F. targetDir, thumbs, thumbsUrl and cluster are
     * optional, and each child must pass its own isInitialized.
     */
    public final boolean isInitialized() {
        if (!hasFileIndex()) {
            return false;
        }
        if (!hasFileName()) {
            return false;
        }
        if (!hasFileType()) {
            return false;
        }
        if (!hasFileSize()) {
            return false;
        }
        if (!hasIsDir()) {
            return false;
        }
        if (!hasFileURL()) {
            return false;
        }
        if (!hasFileMtime()) {
            return false;
        }
        // With no children the loop does nothing, so a plain file entry needs only its seven
        // required fields.
        for (int i = 0; i < getSubFilesCount(); i++) {
            if (!getSubFiles(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$SendFileTCPPacket$FileUnit parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$SendFileTCPPacket$FileUnit.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // A parse error still leaves its partly decoded entry to be merged in the finally
            // block before the exception propagates, so the fields read so far are kept.
            parsedMessage = (P2PShareCommand$SendFileTCPPacket$FileUnit) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasFileIndex() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public String getFileIndex() {
        Object ref = fileIndex_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Decoding caches the String, so the next read returns it without converting.
        String s = ((ByteString) ref).toStringUtf8();
        fileIndex_ = s;
        return s;
    }

    public ByteString getFileIndexBytes() {
        Object ref = fileIndex_;
        if (ref instanceof String) {
            // Encoding replaces the stored String with its UTF-8 ByteString, so getFileIndex must
            // decode it again later.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            fileIndex_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setFileIndex(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Null is refused before the bit is raised, so a failed call leaves the entry unchanged.
        bitField0_ |= 0x00000001;
        fileIndex_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setFileIndexBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        fileIndex_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearFileIndex() {
        bitField0_ &= ~0x00000001;
        // Clearing drops bit 0x1 and takes the default instance's value.
        fileIndex_ = getDefaultInstanceForType().getFileIndex();
        return this;
    }

    public boolean hasFileName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public String getFileName() {
        Object ref = fileName_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        fileName_ = s;
        return s;
    }

    public ByteString getFileNameBytes() {
        Object ref = fileName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            fileName_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    /**
     * fileName is required, and the bit is raised even for an empty name.
     */
    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setFileName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        fileName_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setFileNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        fileName_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearFileName() {
        bitField0_ &= ~0x00000002;
        fileName_ = getDefaultInstanceForType().getFileName();
        return this;
    }

    /**
     * fileType is an int, so bit 0x4 is the only way to tell an unset type from a type of 0.
     */
    public boolean hasFileType() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public int getFileType() {
        return fileType_;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setFileType(int value) {
        // Any int is accepted; nothing here checks the range of fileType.
        fileType_ = value;
        bitField0_ |= 0x00000004;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearFileType() {
        fileType_ = 0;
        bitField0_ &= ~0x00000004;
        return this;
    }

    /**
     * Likewise, only bit 0x8 tells a size explicitly set to 0L apart from no size.
     */
    public boolean hasFileSize() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public long getFileSize() {
        return fileSize_;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setFileSize(long value) {
        // Any long is stored, negative included; nothing here compares it with the children's
        // sizes.
        fileSize_ = value;
        bitField0_ |= 0x00000008;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearFileSize() {
        fileSize_ = 0L;
        bitField0_ &= ~0x00000008;
        return this;
    }

    public boolean hasIsDir() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public boolean getIsDir() {
        return isDir_;
    }

    /**
     * isDir is required even when false. setIsDir(false) still raises bit 0x10, which is what
     * isInitialized checks, while clearIsDir leaves the bit unset.
     */
    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setIsDir(boolean value) {
        isDir_ = value;
        bitField0_ |= 0x00000010;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearIsDir() {
        isDir_ = false;
        bitField0_ &= ~0x00000010;
        return this;
    }

    public boolean hasTargetDir() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    public String getTargetDir() {
        Object ref = targetDir_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        targetDir_ = s;
        return s;
    }

    public ByteString getTargetDirBytes() {
        Object ref = targetDir_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            targetDir_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    /**
     * targetDir is optional and is not checked by isInitialized.
     */
    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setTargetDir(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        targetDir_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setTargetDirBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        targetDir_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearTargetDir() {
        bitField0_ &= ~0x00000020;
        targetDir_ = getDefaultInstanceForType().getTargetDir();
        return this;
    }

    public List<P2PShareCommand$SendFileTCPPacket$FileUnit> getSubFilesList() {
        // Returns a read-only view over the live list. The view follows later additions until
        // clearSubFiles swaps in a new list.
        return Collections.unmodifiableList(subFiles_);
    }

    public int getSubFilesCount() {
        return subFiles_.size();
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit getSubFiles(int index) {
        // Throws IndexOutOfBoundsException for an index outside the current child list.
        return subFiles_.get(index);
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setSubFiles(int index, P2PShareCommand$SendFileTCPPacket$FileUnit value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Overwrites an existing child only; an index outside the list throws
        // IndexOutOfBoundsException.
        subFiles_.set(index, value);
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder addSubFiles(P2PShareCommand$SendFileTCPPacket$FileUnit value) {
        if (value == null) {
            throw new NullPointerException();
        }
        subFiles_.add(value);
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder addSubFiles(P2PShareCommand$SendFileTCPPacket$FileUnit$Builder builderForValue) {
        // The child builder is built first, so an incomplete child throws here and is not added.
        subFiles_.add(builderForValue.build());
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder addAllSubFiles(Iterable<? extends P2PShareCommand$SendFileTCPPacket$FileUnit> values) {
        for (P2PShareCommand$SendFileTCPPacket$FileUnit value : values) {
            // A null element throws NullPointerException after the earlier elements were appended.
            addSubFiles(value);
        }
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearSubFiles() {
        // A new list replaces the old one, so views from getSubFilesList keep showing the earlier
        // children.
        subFiles_ = new ArrayList<P2PShareCommand$SendFileTCPPacket$FileUnit>();
        return this;
    }

    public boolean hasThumbs() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    public ByteString getThumbs() {
        // Returns the stored bytes directly, with no conversion step.
        return thumbs_;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setThumbs(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // An empty ByteString still counts as set, since only the bit marks presence.
        thumbs_ = value;
        bitField0_ |= 0x00000040;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearThumbs() {
        thumbs_ = ByteString.EMPTY;
        bitField0_ &= ~0x00000040;
        return this;
    }

    public boolean hasFileURL() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
    }

    public String getFileURL() {
        Object ref = fileURL_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        // The decoded URL replaces the stored bytes, so the next call returns the same String
        // without decoding.
        fileURL_ = s;
        return s;
    }

    public ByteString getFileURLBytes() {
        Object ref = fileURL_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            fileURL_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    /**
     * fileURL is required, so isInitialized returns false until this or setFileURLBytes runs.
     */
    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setFileURL(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        fileURL_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setFileURLBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        fileURL_ = value;
        return this;
    }

    /**
     * Clearing fileURL drops bit 0x80, which leaves the entry incomplete until the field is set
     * again.
     */
    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearFileURL() {
        bitField0_ &= ~0x00000080;
        fileURL_ = getDefaultInstanceForType().getFileURL();
        return this;
    }

    public boolean hasFileMtime() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
    }

    public long getFileMtime() {
        return fileMtime_;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setFileMtime(long value) {
        // fileMtime is required as well. Any long is stored, 0 included, and setting it raises bit
        // 0x100.
        fileMtime_ = value;
        bitField0_ |= 0x00000100;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearFileMtime() {
        // Clearing resets fileMtime to 0 and drops bit 0x100, which makes isInitialized return
        // false again.
        fileMtime_ = 0L;
        bitField0_ &= ~0x00000100;
        return this;
    }

    public boolean hasThumbsUrl() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
    }

    /**
     * thumbsUrl is optional and is stored lazily like the other string fields, separate from the
     * raw thumbs bytes.
     */
    public String getThumbsUrl() {
        Object ref = thumbsUrl_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        thumbsUrl_ = s;
        return s;
    }

    public ByteString getThumbsUrlBytes() {
        Object ref = thumbsUrl_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            thumbsUrl_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setThumbsUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000200;
        thumbsUrl_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setThumbsUrlBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000200;
        thumbsUrl_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearThumbsUrl() {
        bitField0_ &= ~0x00000200;
        thumbsUrl_ = getDefaultInstanceForType().getThumbsUrl();
        return this;
    }

    public boolean hasCluster() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
    }

    public String getCluster() {
        Object ref = cluster_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        cluster_ = s;
        return s;
    }

    public ByteString getClusterBytes() {
        Object ref = cluster_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            cluster_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setCluster(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000400;
        // cluster is optional and plays no part in isInitialized.
        cluster_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder setClusterBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000400;
        cluster_ = value;
        return this;
    }

    public P2PShareCommand$SendFileTCPPacket$FileUnit$Builder clearCluster() {
        bitField0_ &= ~0x00000400;
        // Clearing takes the default instance's value and drops bit 0x400; no other field here
        // depends on cluster.
        cluster_ = getDefaultInstanceForType().getCluster();
        return this;
    }

}
