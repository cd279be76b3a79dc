package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

public interface WifiScannerActivity$DeviceImageListener {
  /**
   * Called with the scan result whose device image was tapped.
   */
  void onDeviceImageClick(NearFieldScanResult scanResult);
}
