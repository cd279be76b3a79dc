/*
 * Runs one Wi-Fi scan through HotSpotUtils on its own thread and hands the list to the owner's
 * listener, skipping null or empty lists and a missing listener.
 */
package com.baidu.netdisA.p2pshare.scaner;

import android.net.wifi.ScanResult;

import com.baidu.netdisA.p2pshare.util.HotSpotUtils;

import java.util.List;

class HotSpotScanThread extends Thread {
    final HotSpotScanUtil scanUtil;

    HotSpotScanThread(HotSpotScanUtil scanUtil) {
        this.scanUtil = scanUtil;
    }

    @Override
    public void run() {
        List<ScanResult> results = HotSpotUtils.getInstance()
                .scanWifi();
        if (results != null && !results.isEmpty() && scanUtil.resultListener != null) {
            scanUtil.resultListener.onScanResults(results);
        }
    }
}
