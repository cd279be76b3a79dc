/*
 * Wraps the image service endpoints on top of the account-credential base class: each method
 * appends an endpoint name to the image API URL, builds a GET or POST request, and runs it through
 * a RequestExecutor with a matching parser, so the parser decides the returned value and which
 * errors surface. The diff call returns the next cursor and a has-more flag, and its parser also
 * writes the changes into the local database.
 */
package com.baidu.netdisA.cloudimage.io;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.cloudimage.io.parser.DiffParser;
import com.baidu.netdisA.cloudimage.io.parser.LocationUpdateParser;
import com.baidu.netdisA.cloudimage.io.parser.UInfoParser;
import com.baidu.netdisA.cloudimage.io.model.UInfo;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class CloudImageApi extends BdussApi {
    public CloudImageApi(final String bduss, final String stoken) {
        super(bduss, stoken);
    }

    public Pair<String, Boolean> fetchDiff(final Context context, final String cursor) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        String url = NetworkConfig.getImageApiUrl() + "diff";
        RequestParams params = new RequestParams();
        // An empty or null cursor is sent as the literal text "null" rather than being left out.
        params.add("cursor", TextUtils.isEmpty(cursor) ? "null" : cursor);

        RequestExecutor<Pair<String, Boolean>> executor = new RequestExecutor<Pair<String, Boolean>>();
        // The parser gets the same credential so it writes into that account's image and file
        // tables.
        return executor.execute(buildGetRequest(url, params), new DiffParser(context, mBduss));
    }

    public UInfo getUInfo() throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        String url = NetworkConfig.getImageApiUrl() + "getuinfo";
        RequestExecutor<UInfo> executor = new RequestExecutor<UInfo>();
        // Uses the GET overload without parameters; the parser throws rather than returning null.
        return executor.execute(buildGetRequest(url), new UInfoParser());
    }

    /**
     * Sends where the phone is, so the photos it has just backed up are placed on the map.
     */
    public boolean updateLocation(double latitude, double longitude) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        String url = NetworkConfig.getImageApiUrl() + "updatelocation";
        RequestParams params = new RequestParams();
        params.add("latitude", String.valueOf(latitude));
        params.add("longitude", String.valueOf(longitude));
        // The coordinates go as Java decimal strings in POST parameters; a null parser result
        // counts as false, so only an explicit true reports success.
        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        Boolean result = executor.execute(buildPostRequest(url, params), new LocationUpdateParser());
        return result != null && result;
    }
}
