/*
 * Rate-limits actions: isThrottled returns true when it is called again within interval
 * milliseconds of the last call that it let through.
 */
package com.baidu.netdisA.widget;

/**
 * 节流操作
 */
public class ActionThrottle {
    private long lastTime;
    private long interval = 500L;

    public ActionThrottle() {
        this(500l);
    }

    public ActionThrottle(long interval) {
        this.interval = interval;
    }

    public boolean isThrottled() {
        long now = System.currentTimeMillis();
        long duration = now - lastTime;
        // A gap of zero or less is not throttled. This covers a first call in the same millisecond
        // and a clock that moved backwards.
        boolean out = 0 < duration && duration < this.interval;
        if (!out) {
            this.lastTime = now;
        }
        return out;
    }
}
