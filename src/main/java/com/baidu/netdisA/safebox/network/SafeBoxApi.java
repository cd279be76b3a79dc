/*
 * Safe box network calls made under the BDUSS session and stoken given to BdussApi. Each method
 * builds a URL from a NetworkConfig base, collects RequestParams, and builds a GET or POST. It
 * then runs that through RequestExecutor with a parser that turns the response into the typed
 * result. Network, server, JSON and TLS setup exceptions are not caught here and reach the caller.
 */
package com.baidu.netdisA.safebox.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.safebox.network.parser.GetDirectoryFileListSafeBoxParser;
import com.baidu.netdisA.safebox.network.parser.InitSafeBoxParser;
import com.baidu.netdisA.safebox.network.parser.LockSafeBoxParser;
import com.baidu.netdisA.safebox.network.parser.QuerySafeBoxParser;
import com.baidu.netdisA.safebox.network.parser.UnLockSafeBoxParser;
import com.baidu.netdisA.safebox.network.mode.UnLockSafeBoxResponse;
import com.baidu.netdisA.safebox.network.mode.UserInfoSafeBox;

import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.json.JSONException;

public class SafeBoxApi extends BdussApi {

    public SafeBoxApi(String bduss, String sToken) {
        super(bduss, sToken);
    }

    /**
     * Posts to /sbox/auth/unlockbox, and UnLockSafeBoxParser turns the response into an
     * UnLockSafeBoxResponse.
     */
    public UnLockSafeBoxResponse unlock(String passwd, String vCodeInput, String vCodeStr) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getPanBaseUrl() + "/sbox/auth/unlockbox";
        RequestParams params = new RequestParams();
        // Each of the three fields is sent only when non-empty. A call with just a password sends
        // only passwd, and the vcode pair is added only when supplied.
        if (!TextUtils.isEmpty(passwd)) {
            params.add("passwd", passwd);
        }
        if (!TextUtils.isEmpty(vCodeInput)) {
            params.add("vcode_input", vCodeInput);
        }
        if (!TextUtils.isEmpty(vCodeStr)) {
            params.add("vcode_str", vCodeStr);
        }
        return new RequestExecutor<UnLockSafeBoxResponse>()
                .execute(buildPostRequest(url, params), new UnLockSafeBoxParser());
    }

    /**
     * GET with no parameters. QuerySafeBoxParser maps the reply to a UserInfoSafeBox.
     */
    public UserInfoSafeBox queryUserInfo() throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {

        String getServerUserInfo = NetworkConfig.getPanBaseUrl() + "/sbox/user/query";
        return new RequestExecutor<UserInfoSafeBox>()
                .execute(buildGetRequest(getServerUserInfo), new QuerySafeBoxParser());
    }

    public List<CloudFile> listFiles(String path, int start,
            int limit, String order, boolean desc, boolean needPreset) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // The base URL is joined to "list" directly, with no separator added here.
        String url = NetworkConfig.getUserConfBaseUrl() + "list";
        RequestParams params = new RequestParams();
        params.add("dir", path);
        // Paging values are sent as decimal strings. For example, start 0 and limit 100 become "0"
        // and "100".
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        params.add("order", order);
        // Descending order is marked by adding the desc key with a null value. Ascending order
        // leaves the key out.
        if (desc) {
            params.add("desc", null);
        }
        // The preset flag is encoded as "1" or "0".
        params.add("preset", needPreset ? "1" : "0");
        return new RequestExecutor<List<CloudFile>>()
                .execute(buildGetRequest(url, params), new GetDirectoryFileListSafeBoxParser());
    }

    public boolean initSafeBox(@NonNull String passwd) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getPanBaseUrl() + "/sbox/user/init";
        RequestParams params = new RequestParams();
        // Despite @NonNull, an empty password is still guarded. In that case the POST goes out
        // with no passwd.
        if (!TextUtils.isEmpty(passwd)) {
            params.add("passwd", passwd);
        }
        return new RequestExecutor<Boolean>()
                .execute(buildPostRequest(url, params), new InitSafeBoxParser());
    }
    
    /**
     * 加锁接口
     */
    public boolean lockSafeBox() throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // GET with no parameters. LockSafeBoxParser reduces the reply to the returned boolean.
        String url = NetworkConfig.getPanBaseUrl() + "/sbox/auth/lockbox";
        return new RequestExecutor<Boolean>().execute(buildGetRequest(url), new LockSafeBoxParser());
    }
    
}
