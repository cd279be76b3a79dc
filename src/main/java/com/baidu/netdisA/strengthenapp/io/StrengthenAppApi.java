/*
 * Wraps three POST endpoints under the user-config base URL that serve the app module: one app's
 * detail, the app list, and the latest resource version. Each method builds its parameters, hands
 * the request from the inherited buildPostRequest to a fresh RequestExecutor, and lets a dedicated
 * parser turn the response into the return value. The list and detail calls yield
 * ContentProviderOperation values that the jobs apply to the StrengthenAppContract authority, and
 * every checked network, key, keystore or JSON exception is passed up to the caller.
 */
package com.baidu.netdisA.strengthenapp.io;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.strengthenapp.io.parser.ResourceVersionParser;
import com.baidu.netdisA.strengthenapp.io.parser.StrengthenAppListParser;
import com.baidu.netdisA.strengthenapp.io.parser.StrengthenAppParser;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

public class StrengthenAppApi extends BdussApi {

    /**
     * Credentials are held by the BdussApi base; both jobs create a new instance per call from the
     * values carried in the service intent.
     */
    public StrengthenAppApi(String bduss, String uid) {
        super(bduss, uid);
    }


    /**
     * Sends id and type as decimal strings; the detail job always passes type 1 and applies the
     * result only when it is not null.
     */
    public ContentProviderOperation getAppDetailOperation(int id,int type) throws IOException, RemoteException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        final String url = NetworkConfig.getUserConfBaseUrl() + "resource/appdetail";
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", String.valueOf(id));
        requestParams.add("type", String.valueOf(type));

        RequestExecutor<ContentProviderOperation> executor = new RequestExecutor<ContentProviderOperation>();
        return executor.execute(buildPostRequest(url, requestParams),new StrengthenAppParser());
    }

    /**
     * Always asks for the first 100 entries (start 0, limit 100) with no paging, so the caller
     * stores only what this single response holds.
     */
    public ArrayList<ContentProviderOperation> getAppList() throws IOException, RemoteException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        final String url = NetworkConfig.getUserConfBaseUrl() + "resource/applist";
        RequestParams requestParams = new RequestParams();
        requestParams.add("start", "0");
        requestParams.add("limit", "100");

        RequestExecutor<ArrayList<ContentProviderOperation>> executor = new RequestExecutor<ArrayList<ContentProviderOperation>>();
        return executor.execute(buildPostRequest(url, requestParams), new StrengthenAppListParser());
    }

    /**
     * Returns a boxed Long; the list job maps a null result to -1 and treats that as an
     * unavailable version.
     */
    public Long getLatestVersion(int rtype, int type) throws IOException, RemoteException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        final String url = NetworkConfig.getUserConfBaseUrl() + "resource/latestversion";
        RequestParams requestParams = new RequestParams();
        requestParams.add("rtype", String.valueOf(rtype));
        requestParams.add("type", String.valueOf(type));

        RequestExecutor<Long> executor = new RequestExecutor<Long>();
        return executor.execute(buildPostRequest(url, requestParams), new ResourceVersionParser());
    }


}
