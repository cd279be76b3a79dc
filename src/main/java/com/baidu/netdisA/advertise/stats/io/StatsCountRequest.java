/*
 * Sends one batch of serialized stats events as a POST to the URL from NetworkConfig.getAdxUrl().
 * The method, the auth token and the device type go in the query string, and the batch goes in a
 * form field named count. CountResponseCallback parses the response into the Boolean that
 * sendCount returns.
 */
package com.baidu.netdisA.advertise.stats.io;

import com.baidu.netdisA.advertise.stats.io.parser.CountResponseCallback;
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

public class StatsCountRequest extends BdussApi
{
    public StatsCountRequest(String bduss, String uid)
    {
        super(bduss, uid);
    }

    public boolean sendCount(String auth, String data) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException, IOException, RemoteException
    {
        RequestParams getParams = new RequestParams();
        getParams.add("m", "count");
        getParams.add("s", auth);
        getParams.add("d", "android");
        
        String getUrl = NetworkConfig.getAdxUrl();
        // Joins the query parameters with the right separator. A base with no '?' gets '?', a base
        // already ending in '?' gets nothing, and a base that already has parameters gets '&'.
        if (!getUrl.contains("?"))
        {
            getUrl += "?";
        }
        else if (!getUrl.endsWith("?"))
        {
            getUrl += "&";
        }
        getUrl += getParams.toString();
        
        RequestParams postParams = new RequestParams();
        postParams.add("count", data);
        
        return new RequestExecutor<Boolean>().execute(buildPostRequest(getUrl, postParams),
                new CountResponseCallback());
    }
}
