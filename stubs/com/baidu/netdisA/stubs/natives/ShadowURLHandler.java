// Stand-in for the native request-signing library libnetdisk-security (URLHandler.handlerURL), whose signing is the maker's.
package com.baidu.netdisA.stubs.natives;

import android.content.Context;

import com.baidu.netdisA.security.URLHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * No such library loads under Robolectric, so the request URL is handed on unsigned, as the
 * replacement server accepts it. Named in robolectric.properties with URLHandler instrumented.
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
