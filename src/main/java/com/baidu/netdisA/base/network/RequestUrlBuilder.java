/*
 * Turns an HttpRequest into its final URL. Query parameters of GET requests, plus common auth
 * parameters for requests that need auth, are appended to the URL. The URL is then signed when a
 * sign key and an access token exist. A request with neither GET params nor the auth flag passes
 * through unchanged. A SecurityException anywhere is rethrown as a JSONException.
 */
package com.baidu.netdisA.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.HttpRequest;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.security.URLHandler;

import org.json.JSONException;

class RequestUrlBuilder {

    HttpRequest prepareRequest(HttpRequest request) throws JSONException {
        try{
            String url = request.getUrl();
            RequestParams params = null;
            // Only GET params go into the URL. For other methods params stays null here, and only
            // the auth parameters are appended.
            if("GET".equals(request.getMethod())){
                params = request.getParams();
            }
            if (params != null || request.isRequiresAuth()) {
                if(null == params){
                    params = new RequestParams();
                }
                // Read before any params are added; it is used both for the access_token param and
                // for signing.
                String accessToken = request.getAccessToken();
                Context context = BaseApplication.getAppContext();
                // 接口请求需要加“验证信息”
                if (request.isRequiresAuth()) {
                    // 添加access_token
                    if (AccountUtils.AuthType.AccessToken == AccountUtils.authType) {
                        params.add("access_token", request.getAccessToken());
                    }
                    // 设备ID
                    String deviceId = AppBuildInfo.extraInfo;
                    params.add("devuid", deviceId);
                    // 客户端类型
                    params.add("clienttype", RequestCommonParams.getClientType());
                    // 子渠道信息
                    params.add("channel", RequestCommonParams.getUserAgentParams());
                    // 客户端版本
                    String version = AppBuildInfo.versionName;
                    params.add("version", version);
                    // x-bd-logid
                    params.add("logid", RequestCommonParams.getLogId());
                    // vip，RequestCommonParams中获取的是最新的值
                    params.add("vip", RequestCommonParams.getVip());
                    // 服务器Url中已经设置了time的值
                    if (!url.contains("&time=") && !url.contains("?time=")) {
                        // 当前时间戳（使用服务器时间）
                        params.add("time", String.valueOf(ServerTimeSync.getCurrentTime()));
                    }
                    // Without an app context, cuid and network type are left out, and URLHandler
                    // receives a null context.
                    if (context != null) {
                        params.add("cuid", CommonParam.getCUID(context));
                        // WIFI/CMNET等
                        NetworkUtils.addNetworkTypeParam(context, params);
                    }
                }
                // Chooses the separator: a/b becomes a/b?, a/b?x=1 becomes a/b?x=1&, and a/b?
                // stays as it is.
                if(!url.contains("?")){
                    url = url+ "?";
                }else if(!url.endsWith("?")){
                    url = url + "&";
                }
                // 拼接url字串
                StringBuilder urlSplice = new StringBuilder(url);
                urlSplice.append(params.toString());
                url = urlSplice.toString();
                // Signing needs the auth flag, a sign key and an access token. Otherwise the
                // unsigned URL is stored, as happens for GET params on requests without auth.
                String signKey = request.getSignKey();
                // 需要验证信息时，进行签名
                if (request.isRequiresAuth() && 
                            !TextUtils.isEmpty(signKey) && 
                                !TextUtils.isEmpty(accessToken)) {
                    request.setUrl(new URLHandler().handlerURL(context, url,  accessToken, signKey));
                } else {
                    request.setUrl(url);
                }
            }
            return request;
        } catch (SecurityException e) {
            // The cause is dropped; callers see only a JSONException whose message is
            // SecurityException.
            throw new JSONException("SecurityException");
        }
    }

}
