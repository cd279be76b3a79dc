/*
 * Reads the PC record stored in PersonalConfigStore under a fixed key, removes it, and turns its
 * JSON into a NET-type PC scan result. The record is rejected when it is older than ten minutes,
 * is not a PC, or lists no IPs. The owner's listener gets the result, or null when no record
 * exists or it is empty. A rejected or unparseable record ends the thread without any callback.
 */
package com.baidu.netdisA.p2pshare.scaner;

import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushScanThread extends Thread {
    final PushScanUtil owner;

    PushScanThread(PushScanUtil owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NearFieldScanResult result = null;
        if (PersonalConfigStore.getInstance()
                .hasKey("pc_dataline_push_pc_info")) {
            String ipscanresult = PersonalConfigStore.getInstance()
                    .getString("pc_dataline_push_pc_info");
            // The key is removed before parsing, so a record is used up even when it is later
            // rejected.
            PersonalConfigStore.getInstance()
                    .remove("pc_dataline_push_pc_info");
            if (!TextUtils.isEmpty(ipscanresult)) {
                result = new NearFieldScanResult(NearFieldScanResult.ResultType.NET,
                        NearFieldModuleType.PC);
                try {
                    JSONObject tmpJson = new JSONObject(ipscanresult);
                    if (tmpJson.has("receive_time")) {
                        // Example: a receive_time 12 minutes old gives a difference of 720000 ms,
                        // above the 600000 ms limit, so the record is dropped. A record without
                        // receive_time skips this age check.
                        result.mLastActiveTime = tmpJson.optLong("receive_time");
                        // 10分钟内还存活
                        if (System.currentTimeMillis() - result.mLastActiveTime > 10 * 60 * 1000) {
                            return;
                        }
                    }
                    if (!tmpJson.has("dev_type")
                            || tmpJson.optInt("dev_type") != P2PShareCommand$DeviceType.PC.getNumber()) {
                        return;
                    }
                    if (!tmpJson.has("ip")) {
                        return;
                    }
                    JSONArray ipArray = tmpJson.optJSONArray("ip");
                    List<String> ips = new ArrayList<String>();
                    for (int i = 0; i < ipArray.length(); i++) {
                        ips.add(ipArray.getString(i));
                    }
                    if (ips.isEmpty()) {
                        return;
                    }
                    result.ipList.addAll(ips);
                    // The first IP serves as both owner and connect address, and the full list
                    // stays in ipList for NearFieldScanner's merge.
                    result.mOwnerIp = ips.get(0);
                    result.mIp = ips.get(0);
                    // Without a port field, 7003 is used for both ports.
                    if (tmpJson.has("port")) {
                        result.mPort = tmpJson.optInt("port");
                        result.mOwnerPort = tmpJson.optInt("port");
                    } else {
                        result.mPort = 7003;
                        result.mOwnerPort = 7003;
                    }
                    if (tmpJson.has("dev_name")) {
                        result.mDisplayName = tmpJson.optString("dev_name");
                    }
                    if (tmpJson.has("dev_id")) {
                        result.mDeviceId = tmpJson.optString("dev_id");
                    }
                } catch (JSONException e) {
                    // A JSONException is swallowed and no result is delivered.
                    e.getMessage();
                    return;
                }

            }
        }
        if (owner.resultListener != null) {
            new StringBuilder("push receive scanResult :").append(result);
            owner.resultListener.onScanResult(result);
        }
    }
}
