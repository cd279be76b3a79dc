package com.baidu.netdisA.statistics.activation.io;

import android.text.TextUtils;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.statistics.activation.io.parser.ActivateParser;
import com.baidu.netdisA.statistics.activation.io.parser.DeviceParser;
import com.baidu.netdisA.statistics.activation.io.parser.StatsToServerImmediatelyParser;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activation and activity reports to the report address (report_domain may replace its host).
 * Every report names the device (devuid), the app version and the channel.
 */
public class ActivationApi extends BdussApi {

    public ActivationApi(String bduss, String uid) {
        super(bduss, uid);
    }

    private RequestParams deviceParams() {
        RequestParams params = new RequestParams();
        params.add("devuid", AppBuildInfo.extraInfo == null ? "" : AppBuildInfo.extraInfo);
        params.add("version", AppBuildInfo.versionName == null ? "" : AppBuildInfo.versionName);
        params.add("channel", AppBuildInfo.channel == null ? "" : AppBuildInfo.channel);
        return params;
    }

    /**
     * Reports the activity actionType of the user (or the device's activation when logged out).
     * The tag names the per-day record ActivateParser keeps; null keeps none.
     */
    public String reportUser(String actionType, String channelId, String bindUid, String tag)
            throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        RequestParams params = deviceParams();
        params.add("action", actionType);
        if (!TextUtils.isEmpty(channelId)) {
            params.add("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(bindUid)) {
            params.add("bind_uid", bindUid);
        }
        return new RequestExecutor<String>().execute(
                buildPostRequest(NetworkConfig.getReportUrl() + "report/user", params),
                new ActivateParser(tag));
    }

    /**
     * Reports the device of a p2p share activation by its MAC address; true when accepted.
     */
    public Boolean reportDevice(String macAddress) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        RequestParams params = deviceParams();
        params.add("mac", macAddress == null ? "" : macAddress);
        return new RequestExecutor<Boolean>().execute(
                buildPostRequest(NetworkConfig.getReportUrl() + "report/device", params),
                new DeviceParser());
    }

    /**
     * Sends one statistics record of the given type at once, with its extra values.
     */
    public Boolean sendStats(String type, List<String> values) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        RequestParams params = deviceParams();
        params.add("type", type);
        if (values != null && !values.isEmpty()) {
            params.add("value", new JSONArray(values).toString());
        }
        return new RequestExecutor<Boolean>().execute(
                buildPostRequest(NetworkConfig.getReportUrl() + "report/stats", params),
                new StatsToServerImmediatelyParser());
    }
}
