package com.baidu.netdisA.config.io;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.config.io.parser.ConfigParser;
import com.baidu.netdisA.config.io.response.ConfigResponse;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the config address (getconfig_domain may replace its host) for the configurations named by
 * key, each with the version the app holds ("0" for none); the server answers with the newer ones.
 */
public class ConfigFetcher extends BdussApi {

    public ConfigFetcher(String bduss, String uid) {
        super(bduss, uid);
    }

    public List<ConfigResponse> fetchConfigs(Map<String, String> keyVersions) throws IOException,
            RemoteException, JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        RequestParams params = new RequestParams();
        params.add("keys", new JSONObject(keyVersions).toString());
        String url = NetworkConfig.getConfigUrl() + "getconfig";
        return new RequestExecutor<List<ConfigResponse>>().execute(buildGetRequest(url, params),
                new ConfigParser());
    }
}
