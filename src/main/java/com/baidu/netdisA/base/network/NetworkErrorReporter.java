package com.baidu.netdisA.base.network;

import com.baidu.netdisA.statistics.reporter.MonitorStats;

/**
 * Records a failed connection in the monitor statistics: over https (and whether the https
 * fallback host was in use) or over plain http.
 */
public class NetworkErrorReporter {

    private static final String OP = "network_error";

    private final MonitorStats stats = new MonitorStats();

    public void reportError(boolean isFallbackUrl, String errorMsg) {
        stats.reportMonitor(OP, isFallbackUrl ? "https_fallback" : "https", String.valueOf(errorMsg));
    }

    public void reportError(String errorMsg) {
        stats.reportMonitor(OP, "http", String.valueOf(errorMsg));
    }
}
