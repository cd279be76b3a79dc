/*
 * Read-only accessors for one file entry, implemented by FileUnit: each field has a has-method for
 * presence and a getter, and each text field also has a Bytes getter that returns its raw UTF-8
 * form.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public  interface P2PShareCommand$SendFileTCPPacket$FileUnitOrBuilder extends
        MessageLiteOrBuilder {

    boolean hasFileIndex();

    String getFileIndex();

    ByteString
    getFileIndexBytes();

    boolean hasFileName();

    String getFileName();

    ByteString
    getFileNameBytes();

    boolean hasFileType();

    int getFileType();

    boolean hasFileSize();

    long getFileSize();

    boolean hasIsDir();

    boolean getIsDir();

    boolean hasTargetDir();

    String getTargetDir();

    ByteString
    getTargetDirBytes();

    /**
     * Nested entries have no has-method; an empty list means none were present.
     */
    List<P2PShareCommand$SendFileTCPPacket$FileUnit>
    getSubFilesList();

    P2PShareCommand$SendFileTCPPacket$FileUnit getSubFiles(int index);

    int getSubFilesCount();

    boolean hasThumbs();

    ByteString getThumbs();

    boolean hasFileURL();

    String getFileURL();

    ByteString
    getFileURLBytes();

    boolean hasFileMtime();

    long getFileMtime();

    boolean hasThumbsUrl();

    String getThumbsUrl();

    ByteString
    getThumbsUrlBytes();

    boolean hasCluster();

    String getCluster();

    ByteString
    getClusterBytes();
}
