package com.baidu.netdisA.transfer.transmitter.util.msghandler;

/**
 * Receives the messages sent through a MessageHandler, one at a time and in the order sent.
 */
public interface IMessageHandler {

    void handleMessage(Message msg);
}
