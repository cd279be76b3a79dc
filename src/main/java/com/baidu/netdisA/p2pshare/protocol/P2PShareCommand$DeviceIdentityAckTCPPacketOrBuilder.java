/*
 * Read accessors implemented by the acknowledgement message: the nested device and the error
 * number, each with a presence check.
 */
package com.baidu.netdisA.p2pshare.protocol;

public interface P2PShareCommand$DeviceIdentityAckTCPPacketOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasDevice();
  com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit getDevice();

  boolean hasErrorNo();
  int getErrorNo();
}
