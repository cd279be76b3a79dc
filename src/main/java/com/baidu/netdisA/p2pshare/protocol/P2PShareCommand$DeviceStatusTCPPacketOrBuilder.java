/*
 * Defines read access to the device-status message's fields: the two text fields, each readable as
 * a String or as raw UTF-8 bytes, the status, and a presence check for each field. The message
 * class implements it.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public abstract interface P2PShareCommand$DeviceStatusTCPPacketOrBuilder
  extends MessageLiteOrBuilder
{
  public abstract String getDevice();

  public abstract ByteString getDeviceBytes();

  public abstract String getSendFrom();

  public abstract ByteString getSendFromBytes();

  public abstract P2PShareCommand$DeviceStatusTCPPacket$Status getStatus();

  public abstract boolean hasDevice();

  public abstract boolean hasSendFrom();

  public abstract boolean hasStatus();
}
