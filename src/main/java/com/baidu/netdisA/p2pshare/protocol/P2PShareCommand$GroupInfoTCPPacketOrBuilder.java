/*
 * Read-only view of a group information packet: the sender name as text or bytes, the owner device
 * named onwer, and an indexed device list. The has methods report whether the two singular fields
 * were set.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public abstract interface P2PShareCommand$GroupInfoTCPPacketOrBuilder
  extends MessageLiteOrBuilder
{
  public abstract P2PShareCommand$DeviceUnit getDevices(int paramInt);
  
  public abstract int getDevicesCount();
  
  public abstract List<P2PShareCommand$DeviceUnit> getDevicesList();
  
  public abstract P2PShareCommand$DeviceUnit getOnwer();
  
  public abstract String getSendFrom();
  
  public abstract ByteString getSendFromBytes();
  
  public abstract boolean hasOnwer();
  
  public abstract boolean hasSendFrom();
}
