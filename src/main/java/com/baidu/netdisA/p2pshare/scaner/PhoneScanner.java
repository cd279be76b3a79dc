/*
 * Scanner for phones that combines a Wi-Fi hotspot scan with a multicast listener. Hotspot entries
 * whose SSID passes DeviceNameUtils.isValidName become HOTSPOT-type results. Multicast packets are
 * parsed as device info and kept unless they come from a PC. Both paths reach the receiver through
 * notifyResult.
 */
package com.baidu.netdisA.p2pshare.scaner;

import android.net.wifi.ScanResult;

import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;
import com.baidu.netdisA.p2pshare.util.DeviceNameUtils;

import java.io.IOException;
import java.util.List;

class PhoneScanner extends AbstractScanner implements HotSpotScanUtil.HotSpotSacnResultListener,
        MulticastReceiver.MulticastResultListener {
    private HotSpotScanUtil hotSpotScanner = new HotSpotScanUtil(this);
    private MulticastReceiver multicastReceiver = new MulticastReceiver(this,
            StatusCodes.getCodeConnectFailed());

    public PhoneScanner() {
    }

    @Override
    protected boolean doStart() {
        // Both discovery paths run at the same time and report to the same receiver.
        hotSpotScanner.start();
        multicastReceiver.start();
        return true;
    }

    @Override
    protected boolean doStop() {
        hotSpotScanner.stop();
        multicastReceiver.stop();
        return true;
    }

    private NearFieldScanResult toScanResult(ScanResult result) {
        NearFieldScanResult tmp = new NearFieldScanResult(NearFieldScanResult.ResultType.HOTSPOT,
                NearFieldModuleType.PHONE);
        tmp.mSsid = result.SSID;
        tmp.mBssid = result.BSSID;
        // The display name is the SSID up to its last underscore; for example, an SSID of "abc_x1"
        // gives "abc".
        tmp.mDisplayName = result.SSID.substring(0, result.SSID.lastIndexOf("_"));
        tmp.mLastActiveTime = System.currentTimeMillis();
        tmp.mPort = StatusCodes.getCodeTimeout();
        return tmp;
    }

    @Override
    public void onScanResults(List<ScanResult> results) {
        for (ScanResult scanResult : results) {
            // Entries with invalid SSIDs are skipped, and so is every entry while no receiver is
            // set.
            if (!DeviceNameUtils.isValidName(scanResult.SSID) || receiver == null) {
                continue;
            }
            notifyResult(toScanResult(scanResult));
        }
    }

    private NearFieldScanResult parseResult(byte[] data) {
        NearFieldScanResult result = null;
        try {
            result = PacketBuilder.parseDeviceInfo(data, NearFieldModuleType.PHONE);
            if (result == null) {
                return result;
            }
        } catch (IOException e) {
            e.getMessage();
            return null;
        }
        // Timestamped at parse time, like hotspot results, so NearFieldScanner can compare
        // freshness.
        result.mLastActiveTime = System.currentTimeMillis();
        return result;

    }

    @Override
    public void onPacketReceived(byte[] data, String ip) {
        NearFieldScanResult result = parseResult(data);
        // PC devices are filtered out here, since PcScanner is the scanner that accepts them.
        if (receiver != null && result != null
                && result.mDeviceInfo.getDeviceType() != P2PShareCommand$DeviceType.PC) {
            notifyResult(result);
        }
    }

}
