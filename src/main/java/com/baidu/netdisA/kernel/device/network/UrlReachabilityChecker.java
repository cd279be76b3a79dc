/*
 * Sends a HEAD request to a URL and records the outcome in one static flag that all callers share.
 * The flag becomes true when the response has no content type or one without "image", or when the
 * request throws. It becomes false only when the content type contains "image". checkUrl blocks
 * the calling thread for the whole request and then reads the flag; isReachable reads it without
 * probing, and reset clears it.
 */
package com.baidu.netdisA.kernel.device.network;

import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class UrlReachabilityChecker {

    private static AtomicBoolean reachable = new AtomicBoolean(false);

    public UrlReachabilityChecker() {
    }

    public static boolean isReachable() {
        return reachable.get();
    }

    public static boolean checkUrl(String dUrl) {
        UrlReachabilityChecker checker = new UrlReachabilityChecker();
        checker.probeUrl(dUrl);
        return reachable.get();
    }

    public static void reset() {
        // Setting from true to false clears the flag; if it is already false, nothing changes.
        reachable.compareAndSet(true, false);
    }

    private void probeUrl(String address) {
        long startTime = System.currentTimeMillis();
        URL url = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            // Each timeout is five seconds, so a stalled probe can block for about ten seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("HEAD");
            connection.setDoInput(true);
            CookieManager cookieManager = new CookieManager();
            // Every probe installs a new process-wide default cookie handler, replacing any
            // earlier one.
            CookieManager.setDefault(cookieManager);
            connection.connect();
            String contentType = connection.getContentType();
            if (contentType == null || !contentType.contains("image")) {
                reachable.compareAndSet(false, true);
            } else {
                reachable.compareAndSet(true, false);
            }
        } catch (Exception e) {
            // An exception, such as a bad URL or a timeout, also leaves the flag true.
            reachable.compareAndSet(false, true);
            new StringBuilder("checkNetWorkException::").append(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        long consumeTime = System.currentTimeMillis() - startTime;
        new StringBuilder("耗时:").append(consumeTime);
    }
}
