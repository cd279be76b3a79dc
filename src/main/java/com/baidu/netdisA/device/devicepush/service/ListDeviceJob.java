/*
 * Fetches every device bound to the account from the device-push API page by page, stores the full
 * list in the local device provider, and reports the outcome to an optional ResultReceiver. doRun
 * drives the work by calling fetchAllDevices, which returns a pair of count and list, with -1 and
 * null standing for a swallowed key-store, TLS or JSON failure. Result code 1 carries the list
 * under the RESULT key. Code 2 signals failure, with an ERROR code for RemoteException, the
 * ERROR_NETWORK flag for IOException, or an empty bundle otherwise.
 */
package com.baidu.netdisA.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.device.devicepush.network.model.BoundDeviceInfoBean;
import com.baidu.netdisA.device.devicepush.network.model.DeviceListResponse;
import com.baidu.netdisA.device.devicepush.provider.DeviceProviderOps;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

public class ListDeviceJob extends BaseJob {

    private final String accessToken;

    private final Intent intent;

    private final String appSecret;

    private final ResultReceiver resultReceiver;

    /**
     * Package-private, so only code in this package builds the job; the receiver may be null, in
     * which case the job still runs but reports nothing.
     */
    ListDeviceJob(Intent intent, String accessToken, String appSecret, ResultReceiver resultReceiver) {
        super("ListDeviceJob");
        this.intent = intent;
        this.accessToken = accessToken;
        this.appSecret = appSecret;
        this.resultReceiver = resultReceiver;
    }

    /**
     * 获取所有已绑定设备列表
     */
    private Pair<Integer, ArrayList<BoundDeviceInfoBean>> fetchAllDevices() throws RemoteException, IOException {
        try {
            final ArrayList<BoundDeviceInfoBean> list = new ArrayList<BoundDeviceInfoBean>();
            // pages of 100 until a page comes back short
            for (int start = 0;; start = start + 100) {
                // A fresh DevicePushApi with the same token and secret is built for every page
                // request.
                final DevicePushApi devicePushApi = new DevicePushApi(accessToken, appSecret);
                DeviceListResponse response = devicePushApi.listDevices(start, 100);
                if (response != null && CollectionUtils.isNotEmpty(response.mDeviceList)) {
                    list.addAll(response.mDeviceList);
                }
                // The loop ends once the running total falls below this page's end offset. For 250
                // devices the list holds 100 after start 0, since 100 > 100 is false, and 200
                // after start 100. After start 200 it holds 250, and 300 > 250 ends the loop. With
                // exactly 200 devices a third, empty request is made before stopping. A null or
                // empty first page stops at once because 100 > 0.
                if (start + 100 > list.size()) {
                    break;
                }
            }
            // Stored devices are replaced only when at least one device came back, so an empty
            // fetch leaves the provider's earlier contents in place.
            if (list.size() > 0) {
                final DeviceProviderOps deviceOps = new DeviceProviderOps();
                deviceOps.replaceBoundDevices(BaseApplication.getAppContext(), list);
            }
            return Pair.create(list.size(), list);
        }
        catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        // Reached only after one of the caught security or JSON exceptions; doRun reads the -1
        // count as failure.
        return Pair.create(-1, null);
    }

    @Override
    protected void doRun() {
        try {
            final Pair<Integer, ArrayList<BoundDeviceInfoBean>> pair = fetchAllDevices();
            final int result = pair.first;
            if (this.resultReceiver != null) {
                if (-1 == result) {
                    this.resultReceiver.send(2, Bundle.EMPTY);
                } else {
                    // An empty list still counts as success and is sent with code 1.
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("com.baidu.netdisA.RESULT", pair.second);
                    this.resultReceiver.send(1, bundle);
                }
            }
        }
        catch (RemoteException e) {
            // RemoteException and IOException pass out of fetchAllDevices uncaught, so they are
            // mapped here to code 2 with either the server error code or a network flag.
            if (this.resultReceiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
                this.resultReceiver.send(2, bundle);
            }
        }
        catch (IOException e) {
            if (this.resultReceiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                this.resultReceiver.send(2, bundle);
            }
        }
    }
}
