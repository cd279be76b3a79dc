package com.baidu.netdisA.transfer.transmitter.ratelimiter;

import android.util.Pair;

/**
 * Gate that transfers ask for permits and report consumed sizes to.
 */
public interface IRateLimitable {
    public static enum State {
        UNLIMITED, LIMITED, LIMITED_READ;
    }

    Pair<State, Long> tryAcquire(long permits, boolean reserve);

    void consume(long consumedSize);

    /**
     * Sets the limit from how long locating the download took (milliseconds).
     */
    void setLimit(long locateTime);
}
