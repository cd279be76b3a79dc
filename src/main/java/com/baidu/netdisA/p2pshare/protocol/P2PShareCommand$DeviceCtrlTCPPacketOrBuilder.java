/*
 * Read accessors implemented by the control message: sender and event come with presence checks,
 * while recipients are read by index, as a count or as the whole list, as String or bytes.
 */
package com.baidu.netdisA.p2pshare.protocol;

public interface P2PShareCommand$DeviceCtrlTCPPacketOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasSendFrom();
  java.lang.String getSendFrom();
  com.google.protobuf.ByteString
      getSendFromBytes();

  java.util.List<java.lang.String>
      getSendToList();
  int getSendToCount();
  java.lang.String getSendTo(int index);
  com.google.protobuf.ByteString
      getSendToBytes(int index);

  boolean hasEvent();
  com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket$CtrlType getEvent();
}
