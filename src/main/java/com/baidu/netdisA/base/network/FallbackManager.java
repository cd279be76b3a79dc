package com.baidu.netdisA.base.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.base.storage.config.SystemLimitConfig;

/**
 * Builds the requests for one url: the url itself and, when the server config allows falling back
 * from https, the same url over http as a second try.
 */
public class FallbackManager {

    private static final String HTTPS = "https://";

    private static final String HTTP = "http://";

    /**
     * Makes one request for each url the manager tries.
     */
    public interface Builder<T> {

        @NonNull
        T newRequest(@NonNull String url);

        @NonNull
        T[] newRequestArray(int count);
    }

    private static int sFallbackCount;

    private static long sLimitReachedAt;

    private static boolean sLastFallbackSucceeded;

    private final SystemLimitConfig config;

    public FallbackManager() {
        this(SystemLimitConfig.getInstance());
    }

    public FallbackManager(SystemLimitConfig config) {
        this.config = config;
    }

    /**
     * @return the request for the url, followed by its http fallback when there is one.
     */
    public <T> T[] execute(String url, Builder<T> builder) {
        if (canFallback(url)) {
            T[] requests = builder.newRequestArray(2);
            requests[0] = builder.newRequest(url);
            requests[1] = builder.newRequest(getFallbackUrl(url));
            return requests;
        }
        T[] requests = builder.newRequestArray(1);
        requests[0] = builder.newRequest(url);
        return requests;
    }

    /**
     * An https url may fall back while the server config enables it, the fallbacks have not used
     * up their share, and no part of the url is among the interfaces that must not fall back.
     */
    public boolean canFallback(String url) {
        return isEnabled() && isFallbackAvailable() && isHttps(url) && isAvailable(url);
    }

    public boolean isEnabled() {
        return config != null && config.fallbackHttpsEnable;
    }

    public boolean isHttps(String url) {
        return url != null && url.startsWith(HTTPS);
    }

    /**
     * @return false when the url is one of the interfaces the server config keeps on https
     */
    public boolean isAvailable(String url) {
        if (url == null) {
            return false;
        }
        if (config != null && config.fallbackHttpsDisableList != null) {
            for (String disabled : config.fallbackHttpsDisableList) {
                if (!TextUtils.isEmpty(disabled) && url.contains(disabled)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Once the fallbacks reach fallbackHttpsMaxTimes, none is made for fallbackHttpsDuration
     * seconds; then the count starts again.
     */
    public boolean isFallbackAvailable() {
        synchronized (FallbackManager.class) {
            if (config == null || sFallbackCount < config.fallbackHttpsMaxTimes) {
                return true;
            }
            if (System.currentTimeMillis() - sLimitReachedAt >= config.fallbackHttpsDuration * 1000L) {
                sFallbackCount = 0;
                return true;
            }
            return false;
        }
    }

    /**
     * Counts a connection that had to use the given protocol instead of https.
     */
    public void recordProtocol(String protocol) {
        if (HTTPS.equals(protocol)) {
            return;
        }
        synchronized (FallbackManager.class) {
            sFallbackCount++;
            if (config != null && sFallbackCount >= config.fallbackHttpsMaxTimes) {
                sLimitReachedAt = System.currentTimeMillis();
            }
        }
    }

    /**
     * Remembers the protocol the last connection succeeded with.
     */
    public void recordResult(String protocol, boolean fallbackAllowed) {
        synchronized (FallbackManager.class) {
            sLastFallbackSucceeded = fallbackAllowed && HTTP.equals(protocol);
        }
    }

    /**
     * @return true when the last connection only got through over http, so the next one may go
     * there at once
     */
    public boolean shouldFallback() {
        synchronized (FallbackManager.class) {
            return sLastFallbackSucceeded;
        }
    }

    public String getFallbackUrl(String url) {
        return HTTP + url.substring(HTTPS.length());
    }
}
