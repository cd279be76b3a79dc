/*
 * Sends one GET to the appbackup/count path on the pan api host, with the account's bduss and uid.
 * The reply is parsed by AppBackupResponseParser into GetCloudAppsCountResponse.
 */
package com.baidu.netdisA.backup.appbackup.network.api;

import com.baidu.netdisA.backup.appbackup.network.model.GetCloudAppsCountResponse;
import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Asks how many apps the account has backed up in the cloud.
 */
public class CloudAppsCountRequest extends BdussApi {

    public CloudAppsCountRequest(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * The request has no parameters of its own. A non-zero errno comes back as a RemoteException
     * from the parser, and security setup failures are passed on to the caller.
     */
    public GetCloudAppsCountResponse fetch() throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getPanApiUrl() + "appbackup/count";
        return new RequestExecutor<GetCloudAppsCountResponse>().execute(buildGetRequest(url),
                new AppBackupResponseParser<GetCloudAppsCountResponse>(GetCloudAppsCountResponse.class));
    }
}
