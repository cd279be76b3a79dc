/*
 * Framing contract: readPacket decodes one message from a stream, and toBytes encodes one for
 * writing.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.protocol.SendAble;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 报文解析类
 *
 */
public interface DataAnalyzer {

    SendAble readPacket(DataInputStream input) throws IOException;

    byte[] toBytes(SendAble bean);
}
