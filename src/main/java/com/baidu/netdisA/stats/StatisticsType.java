package com.baidu.netdisA.stats;

/**
 * The statistics logs kept by StatisticsManager: NEW holds the multi-field event counts, OLD the
 * single-key counts, the others the text records of their reporters.
 */
public enum StatisticsType {
    NEW,
    OLD,
    MONITOR,
    TRANSMIT,
    ADVERTISE,
    VIDEO
}
