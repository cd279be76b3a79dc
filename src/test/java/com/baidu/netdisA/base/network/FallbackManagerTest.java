/*
 * Tests how FallbackManager turns one request URL into the ordered list of attempts it will make,
 * and how the SystemLimitConfig it was built with controls that list. The config decides which
 * paths stay on https only, whether fallback is on at all, and how many fallbacks are allowed
 * before they stop for a set time. The Builder makes each request the URL string itself, so each
 * result can be compared as a plain String array. The test changes a config field after the
 * manager is built and expects canFallback to see the change.
 */
package com.baidu.netdisA.base.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisA.base.storage.config.SystemLimitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FallbackManagerTest {

    /**
     * Identity builder: each attempt is the URL string unchanged, and newRequestArray gives the
     * manager a typed array of the count it asks for.
     */
    private static final FallbackManager.Builder<String> URLS = new FallbackManager.Builder<String>() {
        @Override
        public String newRequest(String url) {
            return url;
        }

        @Override
        public String[] newRequestArray(int count) {
            return new String[count];
        }
    };

    @Test
    public void anHttpsUrlGetsAnHttpSecondTryUnlessTheConfigKeepsItOnHttps() {
        SystemLimitConfig config = new SystemLimitConfig();
        // A URL whose path is on this list gets no http attempt, even with a query string after
        // the path (see the third assertion).
        config.fallbackHttpsDisableList = new String[] {"/rest/2.0/membership"};
        FallbackManager manager = new FallbackManager(config);

        assertArrayEquals(new String[] {"https://h.example/api/quota", "http://h.example/api/quota"},
                manager.execute("https://h.example/api/quota", URLS));
        // A URL that is already http has nothing to fall back to, so it yields one attempt.
        assertArrayEquals(new String[] {"http://h.example/api/quota"},
                manager.execute("http://h.example/api/quota", URLS));
        assertArrayEquals(new String[] {"https://h.example/rest/2.0/membership?method=query"},
                manager.execute("https://h.example/rest/2.0/membership?method=query", URLS));

        // Set on the same config object after construction; canFallback is expected to reflect it.
        config.fallbackHttpsEnable = false;
        assertFalse(manager.canFallback("https://h.example/api/quota"));
    }

    @Test
    public void fallbacksStopForTheConfiguredTimeOnceTheirShareIsUsed() {
        SystemLimitConfig config = new SystemLimitConfig();
        config.fallbackHttpsMaxTimes = 2;
        config.fallbackHttpsDuration = 3600;
        FallbackManager manager = new FallbackManager(config);

        // With a maximum of 2, one http record still allows fallback; the second http record
        // reaches the maximum and canFallback turns false.
        manager.recordProtocol("https://");
        manager.recordProtocol("http://");
        assertTrue(manager.canFallback("https://h.example/api/quota"));
        manager.recordProtocol("http://");
        assertFalse(manager.canFallback("https://h.example/api/quota"));

        // A duration of 0 means the stop period is already over, so a fresh manager allows
        // fallback at once.
        SystemLimitConfig elapsed = new SystemLimitConfig();
        elapsed.fallbackHttpsMaxTimes = 2;
        elapsed.fallbackHttpsDuration = 0;
        assertTrue(new FallbackManager(elapsed).canFallback("https://h.example/api/quota"));
        // The first manager, with its 3600-second duration and no time passed, is expected to
        // allow fallback again right after the zero-duration check.
        assertTrue(manager.canFallback("https://h.example/api/quota"));
    }
}
