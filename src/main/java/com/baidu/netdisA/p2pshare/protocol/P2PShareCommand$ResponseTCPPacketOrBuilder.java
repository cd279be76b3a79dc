/*
 * Declares the read accessors that P2PShareCommand$ResponseTCPPacket implements: a has check and a
 * getter for each of its four fields, with the three string fields also readable as ByteString.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface P2PShareCommand$ResponseTCPPacketOrBuilder extends MessageLiteOrBuilder {
    P2PShareCommand$ResponseTCPPacket$StatusNumber getErrorNo();

    String getMsg();

    ByteString getMsgBytes();

    String getSendFrom();

    ByteString getSendFromBytes();

    String getSendTo();

    ByteString getSendToBytes();

    boolean hasErrorNo();

    boolean hasMsg();

    boolean hasSendFrom();

    boolean hasSendTo();
}
