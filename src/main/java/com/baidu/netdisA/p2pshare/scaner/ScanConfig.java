/*
 * Immutable flags copied from a ScanConfigBuilder. NearFieldScanner reads them to gate the
 * stale-result checker and the notification sound.
 */
package com.baidu.netdisA.p2pshare.scaner;

/**
 * 扫描设置
 */
public class ScanConfig {
    private boolean netScanEnabled = true;
    private boolean hotspotScanEnabled = true;

    public ScanConfig(ScanConfigBuilder builder) {
        netScanEnabled = builder.netScanEnabled;
        hotspotScanEnabled = builder.hotspotScanEnabled;
    }

    public boolean isNetScanEnabled() {
        return netScanEnabled;
    }

    public boolean isHotspotScanEnabled() {
        return hotspotScanEnabled;
    }
}
