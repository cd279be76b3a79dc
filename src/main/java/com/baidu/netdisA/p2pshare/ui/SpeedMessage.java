/*
 * Carries one speed sample to TransferSpeedReporter: the bytes moved, a timestamp and whether to
 * force a report. State 100 marks a sample, and any other value makes the reporter reset. reset()
 * clears size and time and restores state 100, but leaves needCallback unchanged.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.transfer.transmitter.util.msghandler.Message;

final class SpeedMessage extends Message {
    int state;

    long size;

    long time;

    boolean needCallback;

    final TransferSpeedReporter owner;
    SpeedMessage(TransferSpeedReporter owner, long size, long time)
    {
        super();
        this.owner = owner;
        this.size = size;
        this.time = time;
        state = 100;
    }

    @Override
    public void reset() {
        size = 0;
        time = 0;
        state = 100;
    }

    public void setState(int value) {
        state = value;
    }
    public void setSize(long value) {
        size = value;
    }

    public void setNeedCallback(boolean value) {
        needCallback = value;
    }

    public void setTime(long value) {
        time = value;
    }
}
