/*
 * HTTP client for the call-log backup service, built on BdussApi with a base URL and session
 * token. Each call builds its endpoint URL from NetworkConfig and creates the request. It then
 * hands the request to a fresh RequestExecutor together with a parser that turns the reply into a
 * typed result.
 */
package com.baidu.netdisA.backup.pim.calllog.network.request;

import com.baidu.netdisA.backup.pim.calllog.DeviceInfoBean;
import com.baidu.netdisA.backup.pim.calllog.network.model.CallLogBackupResponse;
import com.baidu.netdisA.backup.pim.calllog.network.parser.CallLogBackupResponseParser;
import com.baidu.netdisA.backup.pim.calllog.network.parser.DeviceInfoResponseParser;
import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * CallLogBackupApi
 * 备份通话记录/获取设备信息
 * 
 */
public class CallLogBackupApi extends BdussApi {

    public CallLogBackupApi(String baseUrl, String bduss) {
        super(baseUrl, bduss);
    }

    /**
     * Posts one already-serialized payload string to the add endpoint as the form field param.
     * Network, TLS and parse failures propagate as the declared exceptions.
     */
    public CallLogBackupResponse addCallLogs(String param) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String baseUrl = NetworkConfig.getPhoneCallsApiUrl();
        String url = baseUrl + "add";

        RequestParams params = new RequestParams();
        params.add("param", param);

        RequestExecutor<CallLogBackupResponse> requestExecutor = new RequestExecutor<CallLogBackupResponse>();
        return requestExecutor.execute(buildPostRequest(url, params), new CallLogBackupResponseParser());
    }
    
    public ArrayList<DeviceInfoBean> getDeviceInfo() throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Uses getPhoneCallsUrl rather than the getPhoneCallsApiUrl used by addCallLogs, so the
        // two endpoints are built from different bases.
        String baseUrl = NetworkConfig.getPhoneCallsUrl();
        String url = baseUrl + "devinfo";

        RequestExecutor<ArrayList<DeviceInfoBean>> requestExecutor = 
                new RequestExecutor<ArrayList<DeviceInfoBean>>();
        // A plain GET with no parameters. DeviceInfoResponseParser yields the device list directly
        // rather than a response object.
        return requestExecutor.execute(buildGetRequest(url), new DeviceInfoResponseParser());
    }
}
