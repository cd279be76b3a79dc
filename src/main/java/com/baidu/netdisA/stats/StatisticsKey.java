/*
 * Marker interface that declares no members of its own.
 */
package com.baidu.netdisA.stats;

public interface StatisticsKey {
}
