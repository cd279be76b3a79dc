/*
 * Read-only accessor contract for the send-file TCP packet message; the string fields can be read
 * as decoded text or raw UTF-8 bytes.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public abstract interface P2PShareCommand$SendFileTCPPacketOrBuilder
  extends MessageLiteOrBuilder {

  /**
   * True only when the optional share message was set; without it getShareMessage returns an empty
   * string.
   */
  boolean hasShareMessage();
  
  boolean hasSendFrom();
  String getSendFrom();
  ByteString getSendFromBytes();
  
  // repeated string sendTo = 2;
  List<String> getSendToList();
  /**
   * The count of recipient ids; getSendTo and getSendToBytes accept indexes below it.
   */
  int getSendToCount();
  String getSendTo(int index);
  ByteString getSendToBytes(int index);
  
  // required string sessionId = 3;

  boolean hasSessionId();
  String getSessionId();
  ByteString getSessionIdBytes();
  
  // required int32 port = 4;
  boolean hasPort();
  int getPort();
  
  // repeated FileUnit files = 5;
  List<P2PShareCommand$SendFileTCPPacket$FileUnit> 
      getFilesList();
  P2PShareCommand$SendFileTCPPacket$FileUnit getFiles(int index);
  int getFilesCount();

  String getShareMessage();
  ByteString getShareMessageBytes();


}
