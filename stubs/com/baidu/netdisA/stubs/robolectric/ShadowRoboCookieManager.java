// Stands in for the phone's CookieManager taking a cookie with no value (it logs and sets nothing; Robolectric's throws).
package com.baidu.netdisA.stubs.robolectric;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A web page's cookie sync sets the BAIDUID cookie the servers handed out earlier, which is null
 * until one has: a phone's CookieManager sets nothing then, Robolectric's fails parsing it. Named in
 * robolectric.properties.
 */
@Implements(value = RoboCookieManager.class, isInAndroidSdk = false)
public class ShadowRoboCookieManager {
    @RealObject
    private RoboCookieManager real;

    @Implementation
    protected void setCookie(String url, String value) {
        if (value != null) {
            reflector(Original.class, real).setCookie(url, value);
        }
    }

    @ForType(RoboCookieManager.class)
    interface Original {
        @Direct
        void setCookie(String url, String value);
    }
}
