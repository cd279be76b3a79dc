package com.baidu.pim.smsmms.business;

/**
 * Counts the messages that arrive while a restore runs.
 */
public interface IMessageReceiveObserver {

    int getReceivedCount();

    void notifyMessageReceived();
}
