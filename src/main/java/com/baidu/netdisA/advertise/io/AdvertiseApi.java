/*
 * Issues the two GET requests to the ad endpoint from NetworkConfig, through the BdussApi base
 * built from a uid and bduss. One request fetches the whole placement table and the other a single
 * placement. Each method builds RequestParams, leaves out empty optional values, and passes the
 * inherited buildGetRequest result to a RequestExecutor. A parser then turns the body into the
 * return value or throws.
 */
package com.baidu.netdisA.advertise.io;

import android.content.ContentProviderOperation;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.advertise.io.parser.AdvertiseInfoParser;
import com.baidu.netdisA.advertise.io.parser.AdvertisesTabParser;
import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.RequestParams;

import java.util.ArrayList;
import java.io.IOException;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import org.json.JSONException;
import java.security.KeyManagementException;
import java.security.UnrecoverableKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

public class AdvertiseApi extends BdussApi {


    public AdvertiseApi(String uid, String bduss) {
        super(uid, bduss);
    }

    /**
     * Sends m=tab with screen size, platform 'android' and version, and adds uk and i only when
     * they are non-empty. The result is AdvertisesTabParser's pair: the server's table version and
     * the operations that delete the stored schedule and insert the new entries.
     */
    public Pair<String, ArrayList<ContentProviderOperation>> fetchAdvertisesTab(String version, String screenSize, String uk, String imei)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = NetworkConfig.getAdxUrl();
        RequestParams params = new RequestParams();
        params.add("m", "tab");
        params.add("s", screenSize);
        params.add("d", "android");
        if (!TextUtils.isEmpty(uk)) {
            params.add("uk", uk);
        }
        params.add("v", version);
        if (!TextUtils.isEmpty(imei)) {
            params.add("i", imei);
        }
        return new RequestExecutor<Pair<String, ArrayList<ContentProviderOperation>>>().execute(buildGetRequest(url, params), new AdvertisesTabParser());
    }

    /**
     * Asks for one placement (m=pos, p=id) sized width by height, with printLog mapped to multi=1
     * or 0. The uk argument is sent under key 'a', imei under key 'uk' and os under 'd', each only
     * when non-empty. Only the first advertisement of the response is returned.
     */
    public Advertise fetchAdvertise(String id, String uk, String screenSize, int width, int height, String os, boolean printLog, String imei)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = NetworkConfig.getAdxUrl();
        RequestParams params = new RequestParams();
        params.add("m", "pos");
        params.add("p", id);
        params.add("s", screenSize);
        params.add("w", String.valueOf(width));
        params.add("h", String.valueOf(height));
        params.add("multi", String.valueOf(printLog ? "1" : "0"));
        if (!TextUtils.isEmpty(os)) {
            params.add("d", os);
        }
        if (!TextUtils.isEmpty(uk)) {
            params.add("a", uk);
        }
        if (!TextUtils.isEmpty(imei)) {
            params.add("uk", imei);
        }
        return new RequestExecutor<Advertise>().execute(buildGetRequest(url, params), new AdvertiseInfoParser());
    }
}
