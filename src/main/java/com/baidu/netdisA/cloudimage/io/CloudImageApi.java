package com.baidu.netdisA.cloudimage.io;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.cloudimage.io.parser.DiffParser;
import com.baidu.netdisA.cloudimage.io.parser.UInfoParser;
import com.baidu.netdisA.cloudimage.io.model.UInfo;
import com.baidu.netdisA.kernel.net.RequestParams;

public class CloudImageApi extends BdussApi {
    public CloudImageApi(final String bduss, final String stoken) {
        super(bduss, stoken);
    }

    /**
     * Returns the next cursor and the has_more flag. The parser writes the page to the database as
     * a side effect. A null or empty cursor is sent as the literal "null".
     */
    public Pair<String, Boolean> fetchDiff(final Context context, final String cursor) {
        String url = NetworkConfig.getImageApiUrl() + "diff";
        RequestParams params = new RequestParams();
        params.add("cursor", TextUtils.isEmpty(cursor) ? "null" : cursor);

        RequestExecutor<Pair<String, Boolean>> executor = new RequestExecutor<Pair<String, Boolean>>();
        return executor.execute(buildGetRequest(url, params), new DiffParser(context, mBduss));
    }

    public UInfo getUInfo() {
        String url = NetworkConfig.getImageApiUrl() + "getuinfo";
        RequestExecutor<UInfo> executor = new RequestExecutor<UInfo>();
        // Throws JSONException or RemoteException instead of returning null.
        return executor.execute(buildGetRequest(url), new UInfoParser());
    }
}
