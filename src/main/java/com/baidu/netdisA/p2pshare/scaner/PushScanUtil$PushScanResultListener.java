package com.baidu.netdisA.p2pshare.scaner;

/**
 * Called with each result the push scan produces.
 */
public interface PushScanUtil$PushScanResultListener {
    /**
     * listener push result
     *
     * @param nearFieldScanResult
     */
    public void onScanResult(NearFieldScanResult nearFieldScanResult);
}
