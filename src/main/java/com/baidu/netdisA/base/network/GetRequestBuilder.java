/*
 * Adapts Api to FallbackManager's builder interface for GET: each URL it receives becomes one
 * request from buildSingleGetRequest, using the stored params.
 */
package com.baidu.netdisA.base.network;

import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.net.HttpRequest;
import com.baidu.netdisA.kernel.net.RequestParams;

/**
 * 用于创建http请求的内部类.
 */
class GetRequestBuilder implements FallbackManager.Builder <HttpRequest>{

    final Api api;

    final RequestParams params;

    GetRequestBuilder(Api api, RequestParams params) {
        this.api = api;
        this.params = params;
    }

    @NonNull
    @Override
    public HttpRequest newRequest(@NonNull String url) {
        // Each request gets what params.copy() returns, not the stored object; null params stay
        // null.
        return api.buildSingleGetRequest(url, params == null ? null : params.copy());
    }

    @NonNull
    @Override
    public HttpRequest[] newRequestArray(int count) {
        return new HttpRequest[count];
    }
}
