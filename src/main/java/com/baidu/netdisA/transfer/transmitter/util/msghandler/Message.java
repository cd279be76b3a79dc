package com.baidu.netdisA.transfer.transmitter.util.msghandler;

/**
 * A message queued through a MessageHandler. After it has been handled it is reset and kept for
 * reuse by MessageHandler.obtainMessage().
 */
public abstract class Message {

    public Message() {
    }

    /**
     * Clears the message before it goes back to the pool.
     */
    public abstract void reset();
}
