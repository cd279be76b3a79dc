/*
 * Contract for the handshake parsers; each implementation casts its argument to a message.
 */
package com.baidu.netdisA.p2pshare.socket.dispenser;

import com.baidu.netdisA.p2pshare.protocol.SendAble;

public interface IParser {
    void parse(SendAble sendAble);
}
