/*
 * Builds and sends the POST that asks the dynamic-plugin server for the plugin list,
 * authenticating with the bduss through BdussApi. The parameters carry the device model, SDK
 * level, app version, the locally known plugin ids, a time-derived token and the last sync time.
 * RequestExecutor sends the request, and OnlinePluginListParser turns the reply into an
 * OnlinePluginListResponse.
 */
package com.baidu.netdisA.dynamic.base.network.request;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.dynamic.base.network.parser.OnlinePluginListParser;
import com.baidu.netdisA.dynamic.base.network.response.OnlinePluginListResponse;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class OnlinePluginListRequest extends BdussApi {

    public OnlinePluginListRequest(String user_id, String bduss) {
        super(bduss, user_id);
    }

    public OnlinePluginListResponse fetchOnlinePlugins(String ids)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, RemoteException, IOException {
        String url = NetworkConfig.getDynamicPluginUrl() + "plugin/get";
        RequestParams params = new RequestParams();
        String tempTime = null;
        String tempToken = null;
        params.add("plugin_appid", "1");
        params.add("pluginclient", "1");
        params.add("sysname", android.os.Build.MODEL);
        params.add("sysver", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.add("version", AppBuildInfo.versionName);
        // Empty ids leave out the current parameter entirely, as happens when the local database
        // holds no plugins.
        if (!TextUtils.isEmpty(ids)) {
            params.add("current", ids);
        }
        // The same time string is sent as rtime and encoded into the token, so the two always
        // match.
        tempTime = String.valueOf(ServerTimeSync.getCurrentTime());
        tempToken = createToken(tempTime);
        params.add("rtime", String.valueOf(tempTime));
        params.add("token", tempToken);
        // OnlinePluginSyncTask stores the response's modifyTime under this key after a successful
        // sync; before the first sync the default makes querytime 0.
        final String queryTime = String.valueOf(ConfigStore.getInstance()
                .getLong("key_last_sync_online_plugin_time", 0L));
        params.add("querytime", String.valueOf(queryTime));
        StringBuilder builder = new StringBuilder();
        builder.append(" DP DBG  getOnlineDiffPluginList querytime:").append(queryTime).append(" localPluginIds:").append(ids);

        RequestExecutor requestExecutor = new RequestExecutor();
        OnlinePluginListResponse rpsonse = (OnlinePluginListResponse) requestExecutor.execute(
                buildPostRequest(url, params), new OnlinePluginListParser());
        return rpsonse;
    }

    /**
     * Appends the time to a fixed prefix, encodes the result with EncodeUtil and keeps the middle
     * 16 characters; a result that is empty or not exactly 32 characters long gives null. For
     * example, a 32-character result keeps the characters at indexes 8 through 23.
     */
    public String createToken(String time) {
        String token = null;
        String tokenS = "YOUR_TOKEN_SALT" + time;
        token = EncodeUtil.encode((tokenS), false);

        StringBuilder builder = new StringBuilder();
        builder.append(" DP DBG getDynamicPluginServerToken time:").append(time).append("  md5(32):").append(token);

        if (TextUtils.isEmpty(token) || (token.length() != 32)) {
            return null;
        }

        return token.substring(8, 24);
    }

}
