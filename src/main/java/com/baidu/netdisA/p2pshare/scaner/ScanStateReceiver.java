/*
 * Callbacks for scan start, scan stop and each device result found.
 */
package com.baidu.netdisA.p2pshare.scaner;

public interface ScanStateReceiver {

    void onScanStart();

    void onScanStop();

    void onDeviceFound(NearFieldScanResult nsr);
}
