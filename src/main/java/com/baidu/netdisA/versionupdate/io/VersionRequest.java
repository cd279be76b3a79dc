/*
 * Builds a GET request to the update log URL with "/version" appended, carrying the installed
 * version name and channel. The request runs through RequestExecutor, and VersionParser turns the
 * reply into a Version. The credentials go to BdussApi, which builds the request.
 */
package com.baidu.netdisA.versionupdate.io;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.versionupdate.io.model.Version;
import com.baidu.netdisA.versionupdate.io.parser.VersionParser;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Asks the update host (update_log_domain may replace it) for the newest version of the app,
 * telling it the installed version and channel.
 */
public class VersionRequest extends BdussApi {

    public VersionRequest(String bduss, String uid) {
        super(bduss, uid);
    }

    public Version checkVersion() throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        RequestParams params = new RequestParams();
        // A null name or channel is sent as an empty string, so the parameter is still present.
        params.add("version", AppBuildInfo.versionName == null ? "" : AppBuildInfo.versionName);
        params.add("channel", AppBuildInfo.channel == null ? "" : AppBuildInfo.channel);
        // Network, server, JSON and key-setup exceptions are all left to the caller; none is
        // caught here.
        return new RequestExecutor<Version>().execute(
                buildGetRequest(NetworkConfig.getUpdateLogUrl() + "/version", params), new VersionParser());
    }
}
