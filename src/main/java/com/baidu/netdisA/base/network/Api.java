/*
 * Abstract base for building HTTP requests. Subclasses supply the auth flag, cookies and parameter
 * handling through three hooks, which the single-request builders call in a fixed order. Building
 * GET and POST request arrays goes through a FallbackManager, which gets the URL and a builder
 * that calls back into buildSingleGetRequest or buildSinglePostRequest.
 */
package com.baidu.netdisA.base.network;

import com.baidu.netdisA.kernel.net.HttpRequest;
import com.baidu.netdisA.kernel.net.RequestParams;

/**
 * 默认的接口
 */
public abstract class Api {

    private static final String TAG = "Api";

    /**
     * One manager per Api instance, shared by every buildGetRequest and buildPostRequest call on
     * it.
     */
    private final FallbackManager mFallbackManager = new FallbackManager();

    final HttpRequest buildSingleGetRequest(String url, RequestParams params) {
        HttpRequest request = new HttpRequest(url);
        setHttpRequest(request);
        // The GET path always calls setParams, so a handler returning null leaves the request with
        // null params.
        params = handlerParams(params);
        request.setParams(params);
        request.setMethod("GET");
        setCookie(request);
        return request;
    }

    final HttpRequest buildSinglePostRequest(String url, RequestParams params){
        params = handlerParams(params);
        HttpRequest request = new HttpRequest(url);
        setHttpRequest(request);
        request.setMethod("POST");
        setCookie(request);
        // Unlike GET, POST skips setParams when the handler returns null.
        if(null != params){
            request.setParams(params);
        }
        return request;
    }

    /**
     * Returns a one-element array that bypasses the fallback manager and all three hooks, so no
     * params, cookies or auth are added.
     */
    protected HttpRequest[] buildGetFileRequest(String url) {
        HttpRequest[] requests = new HttpRequest[1];
        requests[0] = new HttpRequest(url);
        requests[0].setMethod("GET");
        requests[0].setRequiresAuth(false);
        return requests;
    }

    protected HttpRequest[] buildGetRequest(String url) {
        return buildGetRequest(url, null);
    }

    protected HttpRequest[] buildGetRequest(String url, RequestParams params){
        return mFallbackManager.execute(url, new GetRequestBuilder(this, params));
    }

    protected abstract void setHttpRequest(HttpRequest request);

    protected abstract <T extends HttpRequest> void setCookie(T request);

    protected final HttpRequest[] buildPostRequest(String url, RequestParams params){
        return mFallbackManager.execute(url, new PostRequestBuilder(this, params));
    }

    protected abstract RequestParams handlerParams(RequestParams params);


}
