/*
 * Builds an Apache HttpClient backed by a pooled connection manager that serves http on port 80
 * and https on port 443. Pool limits go into one parameter set used by the manager. Timeouts,
 * protocol version, charset, the system proxy and a user agent from the account's login listener
 * go into a second set used by the client. Any exception while building is logged and the method
 * returns null, so callers must check the result.
 */
package com.baidu.devicesecurity.http2;

import android.net.Proxy;

import com.baidu.devicesecurity.activity.DeviceSecurityApp;
import com.baidu.devicesecurity.activity.QueryParams;
import com.baidu.devicesecurity.util.AccountInfo;
import com.baidu.devicesecurity.util.DsLog;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

class HttpClientFactory {
    public static HttpClient createHttpClient() {
        HttpParams managerParams = new BasicHttpParams();
        // The manager reads these limits when it is built below, so they must be set before that:
        // six connections per route and twenty in all.
        ConnManagerParams.setMaxConnectionsPerRoute(managerParams, new ConnectionsPerRoute());
        ConnManagerParams.setMaxTotalConnections(managerParams, 20);

        DefaultHttpClient httpclient = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            PooledConnectionManager connectionManager = new PooledConnectionManager(managerParams, schemeRegistry);
            HttpParams httpParams = new BasicHttpParams();
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            // Port -1 means no proxy port is set; a default proxy is added only when both a host
            // and a port exist.
            if (host != null && port != -1) {
                DsLog.warn("hybrid", "host: " + host + ",port: " + port);
                httpParams.setParameter("http.route.default-proxy", new HttpHost(host, port));
            }

            // Connect and read timeouts are both 30000 ms, that is 30 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

            QueryParams queryParams = AccountInfo.getInstance(DeviceSecurityApp.getContext()).getLoginListener();
            // Without login params the client keeps the library's default user agent.
            if (queryParams != null) {
                HttpProtocolParams.setUserAgent(httpParams, queryParams.extraParam);
            }

            httpclient = new DefaultHttpClient(connectionManager, httpParams);
        } catch (Exception e) {
            // On failure httpclient is still null, and that null is returned.
            DsLog.error("HttpClientFactory", e.getMessage(), e);
        }

        return httpclient;
    }
}
