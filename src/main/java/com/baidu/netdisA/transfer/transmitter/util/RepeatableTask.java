package com.baidu.netdisA.transfer.transmitter.util;

/**
 * The work a CountdownTimer runs when its time is up; with a repeating timer, once per interval.
 */
public abstract class RepeatableTask {

    public RepeatableTask() {
    }

    public abstract void execute();
}
