/*
 * Builds Apache HTTP clients that all share one setup: HTTP/1.1, a UTF-8 content charset and a
 * 30-second limit both for connecting and for waiting on a socket read. The only choice a caller
 * makes is whether a request that failed on I/O is tried again.
 */
package com.baidu.pim.smsmms.net.impl;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Makes the HTTP clients of the message and contact modules.
 */
public final class HttpClientFactory {

    /**
     * Milliseconds: 30 * 1000 gives 30 seconds, used for both the connect timeout and the read
     * timeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    private HttpClientFactory() {
    }

    public static HttpClient makeHttpClient() {
        return makeHttpClient(true);
    }

    /**
     * @param retry false turns off the client's resending of a request that failed on I/O
     */
    public static HttpClient makeHttpClient(boolean retry) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        DefaultHttpClient client = new DefaultHttpClient(params);
        // When retry is true, a request is resent up to 3 times after an I/O failure, and never
        // when it is false. The second argument, false, keeps a request that was already fully
        // sent from being resent.
        client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(retry ? 3 : 0, false));
        return client;
    }
}
