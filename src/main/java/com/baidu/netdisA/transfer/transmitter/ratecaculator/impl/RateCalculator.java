/*
 * Turns bytes over time into a bytes-per-second rate. calcRate converts each reading, and
 * calculate stores it in a ring buffer and returns the mean of the filled slots. That mean is kept
 * as the fallback for zero elapsed time and for adjustRate.
 */
package com.baidu.netdisA.transfer.transmitter.ratecaculator.impl;

import com.baidu.netdisA.transfer.transmitter.ratecaculator.IRateCalculator;

/**
 * Averages the last few rate samples so the shown speed does not jump with every read.
 */
public class RateCalculator implements IRateCalculator {

    private static final int DEFAULT_SAMPLES = 5;

    private final long[] samples;

    private int count;

    private int next;

    private long lastRate;

    public RateCalculator() {
        this(DEFAULT_SAMPLES);
    }

    public RateCalculator(int sampleCount) {
        samples = new long[sampleCount > 0 ? sampleCount : DEFAULT_SAMPLES];
    }

    /**
     * Adds one rate sample and returns the average of the samples kept.
     */
    public synchronized long calculate(long rate) {
        samples[next] = rate;
        // next wraps back to 0, so once the buffer is full the oldest sample is overwritten.
        next = (next + 1) % samples.length;
        if (count < samples.length) {
            count++;
        }
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += samples[i];
        }
        // Only filled slots are averaged: after samples 100 and 200 the mean is 150, not 300
        // divided by the full length.
        lastRate = sum / count;
        return lastRate;
    }

    @Override
    public long calcRate(long bytes, long elapsedMillis) {
        if (elapsedMillis <= 0) {
            return lastRate;
        }
        // For example, 5000 bytes in 2000 ms gives 2500 bytes per second.
        return calculate(bytes * 1000L / elapsedMillis);
    }

    @Override
    public long adjustRate(long elapsedMillis, long permittedRate) {
        return permittedRate > 0 ? permittedRate : lastRate;
    }

    @Override
    public synchronized void reset() {
        count = 0;
        next = 0;
        lastRate = 0;
    }
}
