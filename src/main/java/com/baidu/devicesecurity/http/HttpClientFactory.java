/*
 * Builds an Apache HttpClient on a pooled, thread-safe connection manager. The pool allows 20
 * connections in total and 6 per route, and it serves http on port 80 and https on 443. The client
 * uses the system default proxy when one is set, 30 s connect and socket timeouts, HTTP/1.1 with
 * UTF-8 content, and a user agent taken from the logged-in account's query params. Because the
 * manager is an IdleReapingConnManager, the first connection request also starts the
 * idle-connection reaper thread.
 */
package com.baidu.devicesecurity.http;

import android.net.Proxy;

import com.baidu.devicesecurity.activity.DeviceSecurityApp;
import com.baidu.devicesecurity.activity.QueryParams;
import com.baidu.devicesecurity.util.AccountInfo;
import com.baidu.devicesecurity.util.DsLog;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClientFactory {
    public static HttpClient createClient(){
        // Stays null if any step below throws; the exception is logged and null is returned to the
        // caller.
        HttpClient client = null;
        BasicHttpParams basicParams = new BasicHttpParams();
        ConnManagerParams.setMaxConnectionsPerRoute(basicParams, new MaxConnectionsPerRoute());
        ConnManagerParams.setMaxTotalConnections(basicParams, 20);
        try{
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http",
                    PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager manager =  new IdleReapingConnManager(basicParams, schemeRegistry);
            // A separate params object configures the client itself; basicParams only sizes the
            // connection pool.
            HttpParams params = new BasicHttpParams();
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            // Proxy.getDefaultPort returns -1 when no proxy is configured, and in that case the
            // client connects directly.
            if(host!=null&&port!=-1){
                DsLog.warn("HttpClientFactory", "host: " + host + ",port: " + port);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
            }
            HttpConnectionParams.setConnectionTimeout(params, 30*1000);
            HttpConnectionParams.setSoTimeout(params, 30*1000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            QueryParams qparams = AccountInfo.getInstance(DeviceSecurityApp.getContext()).getLoginListener();
            if(qparams!=null){
                // The account's extraParam is sent as the User-Agent; with no login params the
                // library's default agent stays in place.
                HttpProtocolParams.setUserAgent(params, qparams.extraParam);
            }
            client = new DefaultHttpClient(manager, params);
        }catch (Exception e) {
            DsLog.error("HttpClientFactory", e.getMessage(), e);
        }
        return client;
    }
}
