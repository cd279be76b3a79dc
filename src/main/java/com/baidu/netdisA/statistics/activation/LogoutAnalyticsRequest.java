/*
 * Builds one POST to the report server's report/user endpoint and runs it through RequestExecutor.
 * The request carries a fixed action together with the device id, app version, uid and account
 * fields.
 */
package com.baidu.netdisA.statistics.activation;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Reports that the app runs with no account logged in (the logged-out analytics), naming the
 * device and the last account when known. The reply is not read.
 */
class LogoutAnalyticsRequest extends BdussApi {
    private final String accountId;

    LogoutAnalyticsRequest(String uid, String accountId) {
        // The bduss slot is passed as null; only the uid is kept, as mUid.
        super(null, uid);
        this.accountId = accountId;
    }

    Void send() throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        RequestParams params = new RequestParams();
        params.add("action", "ANDROID_ACTIVE_LOGOUT");
        // Each field falls back to an empty string when its source is null, so every parameter is
        // always present. For example, a null accountId is sent as account with an empty value.
        params.add("devuid", AppBuildInfo.extraInfo == null ? "" : AppBuildInfo.extraInfo);
        params.add("version", AppBuildInfo.versionName == null ? "" : AppBuildInfo.versionName);
        params.add("uid", mUid == null ? "" : mUid);
        params.add("account", accountId == null ? "" : accountId);
        // The second argument to execute is null. The checked exceptions in the signature pass up
        // to the caller.
        return new RequestExecutor<Void>().execute(
                buildPostRequest(NetworkConfig.getReportUrl() + "report/user", params), null);
    }
}
