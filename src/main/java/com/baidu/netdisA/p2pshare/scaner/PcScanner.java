/*
 * Scanner for PC devices that runs a multicast listener and a push-record scan side by side.
 * Multicast packets are parsed as PC device info and accepted only from a PC on the current
 * account, with the sender's IP recorded. Push results are timestamped and forwarded as they are.
 */
package com.baidu.netdisA.p2pshare.scaner;

import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import java.io.IOException;

public class PcScanner extends AbstractScanner implements MulticastReceiver.MulticastResultListener,
        PushScanUtil.PushScanResultListener {

    private MulticastReceiver multicastReceiver = new MulticastReceiver(this, 7929);
    private PushScanUtil pushScanner = new PushScanUtil(this);

    @Override
    protected boolean doStart() {
        multicastReceiver.start();
        pushScanner.start();
        return true;
    }

    @Override
    protected boolean doStop() {
        multicastReceiver.stop();
        pushScanner.stop();
        return true;
    }

    @Override
    public void onScanResult(NearFieldScanResult result) {
        // A null push result, which PushScanThread reports when no record is stored, stops here.
        if (result != null) {
            if (result != null) {
                result.mLastActiveTime = System.currentTimeMillis();
            }
            notifyResult(result);
        }
    }

    private NearFieldScanResult parseResult(byte[] data) {
        NearFieldScanResult result = null;
        try {
            result = PacketBuilder.parseDeviceInfo(data, NearFieldModuleType.PC);
            if (result == null) {
                return result;
            }
        } catch (IOException e) {
            e.getMessage();
            return null;
        }
        // Stamped at parse time so NearFieldScanner can compare reports by mLastActiveTime.
        result.mLastActiveTime = System.currentTimeMillis();
        return result;

    }

    @Override
    public void onPacketReceived(byte[] data, String ip) {
        NearFieldScanResult result = parseResult(data);
        if (receiver != null && result != null
                && result.mDeviceInfo.getDeviceType() == P2PShareCommand$DeviceType.PC) {
            String currUk = String.valueOf(AccountUtils.getInstance()
                    .getUk());
            // The result is dropped when the current account uk is empty or differs from the uk in
            // the packet.
            if (TextUtils.isEmpty(currUk) || !TextUtils.equals(currUk, result.mDeviceInfo.getUk())) {
                return;
            }
            // The datagram's source address becomes both the owner IP and the connect IP.
            result.mOwnerIp = ip;
            result.mIp = ip;
            notifyResult(result);
        }
    }

}
