/*
 * Declares an outer class whose only member is an empty nested interface.
 */
package com.baidu.netdisA.advertise.stats;

public class AdvertiseStatsConstants
{
    public interface StatisticsKeys
    {
    }
}
