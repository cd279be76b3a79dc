/*
 * MonitorStats subclass with no members of its own; it uses reportMonitor as inherited.
 */
package com.baidu.netdisA.statistics.reporter;

public class LegacyStats extends MonitorStats {

}
