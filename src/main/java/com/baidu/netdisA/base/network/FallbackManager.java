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
     * An https url may fall back while the server config enables it and lists no part of the url
     * among the interfaces that must not fall back.
     */
    public boolean canFallback(String url) {
        if (url == null || !url.startsWith(HTTPS) || config == null || !config.fallbackHttpsEnable) {
            return false;
        }
        if (config.fallbackHttpsDisableList != null) {
            for (String disabled : config.fallbackHttpsDisableList) {
                if (!TextUtils.isEmpty(disabled) && url.contains(disabled)) {
                    return false;
                }
            }
        }
        return true;
    }

    public String getFallbackUrl(String url) {
        return HTTP + url.substring(HTTPS.length());
    }
}
