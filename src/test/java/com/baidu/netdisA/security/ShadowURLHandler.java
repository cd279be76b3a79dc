package com.baidu.netdisA.security;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in, in tests, for the native request-signing library (libnetdisk-security) that
 * URLHandler loads: no such library exists on the build host, so the request URL is passed on
 * unsigned. Use with instrumentedPackages "com.baidu.netdisA.security".
 */
@Implements(URLHandler.class)
public class ShadowURLHandler {

    @Implementation
    protected static void __staticInitializer__() {
        // The real static block loads the native library.
    }

    @Implementation
    protected String handlerURL(Context context, String url, String key, String ts) {
        return url;
    }
}
