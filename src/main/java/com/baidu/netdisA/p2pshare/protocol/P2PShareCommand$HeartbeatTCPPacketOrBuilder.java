/*
 * Accessor view of the heartbeat packet, which declares no field accessors.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

public abstract interface P2PShareCommand$HeartbeatTCPPacketOrBuilder
  extends MessageLiteOrBuilder
{}
