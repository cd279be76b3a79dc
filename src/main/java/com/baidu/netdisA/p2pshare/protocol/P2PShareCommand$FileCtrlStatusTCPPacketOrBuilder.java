/*
 * Read-only view of a protobuf-lite file control status packet. It exposes a control value, an
 * error number, an indexed list of file entries, and the sender and receiver names, each name as a
 * string or as raw UTF-8 bytes.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public abstract interface P2PShareCommand$FileCtrlStatusTCPPacketOrBuilder
  extends MessageLiteOrBuilder
{
  public abstract P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl getCtrl();
  
  public abstract int getErrorNumber();
  
  public abstract P2PShareCommand$FileCtrlStatusTCPPacket$Files getFile(int paramInt);
  
  public abstract int getFileCount();
  
  public abstract List<P2PShareCommand$FileCtrlStatusTCPPacket$Files> getFileList();
  
  public abstract String getSendFrom();
  
  public abstract ByteString getSendFromBytes();
  
  public abstract String getSendTo();
  
  public abstract ByteString getSendToBytes();
  
  /**
   * The has methods report whether an optional field was set, since its getter returns a default
   * value when it was not.
   */
  public abstract boolean hasCtrl();
  
  public abstract boolean hasErrorNumber();
  
  public abstract boolean hasSendFrom();
  
  public abstract boolean hasSendTo();
}
