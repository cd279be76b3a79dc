package com.baidu.netdisA.base.network;

import android.text.TextUtils;

import com.baidu.netdisA.kernel.net.HttpRequest;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Sends the requests an Api built for one call and hands the reply to the parser. The requests
 * are tried in order (the url, then its fallback): a request that cannot reach the server gives
 * way to the next one, and the last one's failure is thrown.
 */
public class RequestExecutor<T> {

    private static final int CONNECT_TIMEOUT = 30000;

    private static final int READ_TIMEOUT = 30000;

    /**
     * @param parser null sends the request and ignores the reply
     * @return what the parser made of the reply
     */
    @SuppressWarnings("unchecked")
    public T execute(HttpRequest[] requests, IApiResultParseable parser) throws IOException,
            RemoteException, JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        IOException failure = new IOException("no request");
        for (int i = 0; i < requests.length; i++) {
            HttpRequest request = new RequestUrlBuilder().prepareRequest(requests[i]);
            HttpURLConnection connection = null;
            try {
                connection = send(request);
            } catch (IOException e) {
                if (connection != null) {
                    connection.disconnect();
                }
                failure = e;
                continue;
            }
            try {
                return parser == null ? null : (T) parser.parse(new HttpResponseReader(connection));
            } finally {
                connection.disconnect();
            }
        }
        throw failure;
    }

    private HttpURLConnection send(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(request.getMethod());
            connection.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
            connection.setRequestProperty("Accept-Encoding", "gzip");
            if (!TextUtils.isEmpty(request.getCookie())) {
                connection.setRequestProperty("Cookie", request.getCookie());
            }
            RequestParams params = request.getParams();
            if ("POST".equals(request.getMethod())) {
                byte[] body = params == null || params.toString() == null ? new byte[0]
                        : params.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // Reaching the server is what decides whether the next request is tried.
            connection.getResponseCode();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        return connection;
    }
}
