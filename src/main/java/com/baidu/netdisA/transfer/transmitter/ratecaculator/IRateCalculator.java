package com.baidu.netdisA.transfer.transmitter.ratecaculator;

/**
 * Turns bytes moved over a time into the transfer rate shown and used for limiting.
 */
public interface IRateCalculator {

    /**
     * Rate in bytes per second for bytes moved in elapsedMillis, smoothed over recent samples.
     */
    long calcRate(long bytes, long elapsedMillis);

    /**
     * Rate to report after the rate limiter answered: permittedRate when the limiter set one,
     * else the last calculated rate.
     */
    long adjustRate(long elapsedMillis, long permittedRate);

    void reset();
}
