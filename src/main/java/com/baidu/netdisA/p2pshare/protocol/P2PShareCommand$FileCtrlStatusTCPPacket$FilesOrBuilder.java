/*
 * Read-only view of a file entry's session id and file id, each as text or raw bytes, plus a
 * presence check for each.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public abstract interface P2PShareCommand$FileCtrlStatusTCPPacket$FilesOrBuilder extends MessageLiteOrBuilder
{
  public abstract String getFileId();

  public abstract ByteString getFileIdBytes();

  public abstract String getSessionId();

  public abstract ByteString getSessionIdBytes();

  public abstract boolean hasFileId();

  public abstract boolean hasSessionId();
}
