package com.baidu.netdisA.transfer.transmitter.ratecaculator.impl;

/**
 * Rate of an upload. Uploads are not rate limited, so the calculated rate is always the one
 * reported.
 */
public class UploadRateCalculator extends RateCalculator {

    @Override
    public long adjustRate(long elapsedMillis, long permittedRate) {
        return calcRate(0L, 0L);
    }
}
