package com.baidu.netdisA.p2pshare.scaner;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Receives the Wi-Fi list gathered by each hotspot scan.
 */
public interface HotSpotScanUtil$HotSpotSacnResultListener {
    /**
     * 返回搜索到的Wifi列表
     *
     * @param scanResults
     */
    public void onScanResults(List<ScanResult> scanResults);
}
