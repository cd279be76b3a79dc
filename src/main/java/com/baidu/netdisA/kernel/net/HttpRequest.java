package com.baidu.netdisA.kernel.net;

import android.text.TextUtils;

/**
 * One HTTP request as an Api builds it: the url, the method, the parameters, the cookies and the
 * account values the url builder signs it with.
 */
public class HttpRequest {

    private String url;

    private String method = "GET";

    private RequestParams params;

    private boolean requiresAuth;

    private String accessToken;

    private String signKey;

    private String cookie;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public boolean isRequiresAuth() {
        return requiresAuth;
    }

    public void setRequiresAuth(boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    /**
     * The access token (the bduss) and the key the url is signed with (the uid).
     */
    public void setAccountAuth(String accessToken, String signKey) {
        this.accessToken = accessToken;
        this.signKey = signKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSignKey() {
        return signKey;
    }

    /**
     * Cookies added one after another are sent together, separated by "; ".
     */
    public void addCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        this.cookie = TextUtils.isEmpty(this.cookie) ? cookie : this.cookie + "; " + cookie;
    }

    public String getCookie() {
        return cookie;
    }
}
