/*
 * Fluent builder whose setters each return the same builder. build() passes it to ScanConfig,
 * which copies both flags, so later builder changes leave configs already built unchanged.
 */
package com.baidu.netdisA.p2pshare.scaner;

/**
 * ScanConfig的构建器，初始值netScan和hotspotScan都是true
 */
public class ScanConfigBuilder {
    boolean netScanEnabled = true;
    boolean hotspotScanEnabled = true;

    public ScanConfigBuilder enableNetScan() {
        this.netScanEnabled = true;
        return this;
    }

    public ScanConfigBuilder disableNetScan() {
        this.netScanEnabled = false;
        return this;
    }

    public ScanConfigBuilder enableHotspotScan() {
        this.hotspotScanEnabled = true;
        return this;
    }

    public ScanConfigBuilder disableHotspotScan() {
        this.hotspotScanEnabled = false;
        return this;
    }

    public ScanConfig build() {
        return new ScanConfig(this);
    }
}
