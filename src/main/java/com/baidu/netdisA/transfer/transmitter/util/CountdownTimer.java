package com.baidu.netdisA.transfer.transmitter.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a RepeatableTask on its own timer thread once the given time has passed after start(), and
 * when built as repeating, again after each further interval until it is stopped or cancelled.
 * Nothing runs before start() or restart().
 */
public class CountdownTimer {

    private final long mInterval;

    private final boolean mRepeat;

    private final RepeatableTask mTask;

    private Timer mTimer;

    public CountdownTimer(long interval, RepeatableTask task) {
        this(interval, false, task);
    }

    public CountdownTimer(long interval, boolean repeat, RepeatableTask task) {
        mInterval = interval;
        mRepeat = repeat;
        mTask = task;
    }

    /**
     * Counts down from now; a countdown already running is replaced.
     */
    public synchronized void start() {
        cancel();
        final Timer timer = new Timer("CountdownTimer", true);
        TimerTask run = new TimerTask() {
            @Override
            public void run() {
                mTask.execute();
                if (!mRepeat) {
                    synchronized (CountdownTimer.this) {
                        if (mTimer == timer) {
                            mTimer = null;
                        }
                    }
                    timer.cancel();
                }
            }
        };
        mTimer = timer;
        if (mRepeat) {
            timer.schedule(run, mInterval, mInterval);
        } else {
            timer.schedule(run, mInterval);
        }
    }

    /**
     * Drops the running countdown and counts down again from now.
     */
    public synchronized void restart() {
        start();
    }

    /**
     * Drops the pending run; a run in progress finishes but is not repeated.
     */
    public synchronized void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void stop() {
        cancel();
    }
}
