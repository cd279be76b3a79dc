/*
 * Read-only view of the send-word packet that the message class implements: presence checks and
 * String or byte getters for sendFrom and word, plus list, count and index access for sendTo and
 * thumbs.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public  interface P2PShareCommand$SendWordTCPPacketOrBuilder extends
      MessageLiteOrBuilder {
    
    boolean hasSendFrom();
    String getSendFrom();
    ByteString
        getSendFromBytes();
    
    List<String> getSendToList();
    int getSendToCount();
    String getSendTo(int index);
    ByteString
        getSendToBytes(int index);
    
    boolean hasWord();
    String getWord();
    ByteString
        getWordBytes();
    
    List<ByteString> getThumbsList();
    int getThumbsCount();
    ByteString getThumbs(int index);
  }
