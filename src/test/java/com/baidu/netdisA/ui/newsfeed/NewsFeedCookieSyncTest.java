package com.baidu.netdisA.ui.newsfeed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.webkit.CookieManager;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.AppBuildInfo;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cookies the news-feed pages get before they load: the session, the device ids (URL-encoded)
 * on the .baidu.com domain, and the STOKEN only on a baidu.com host.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedCookieSyncTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // Set at start-up from the package info.
        AppBuildInfo.versionName = "7.1.2";
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        AccountUtils.getInstance().setStoken("TESTSTOKEN");
        // The BAIDUID the servers handed out earlier, which a sync keeps.
        CookieManager.getInstance().setCookie(".baidu.com", "BAIDUID=B1D2:FG=1");
    }

    @Test
    public void aNewsPageGetsTheSessionAndTheEncodedDeviceIds() throws Exception {
        new CookieSyncer(context).syncCookies("https://sub.baidu.com/channel?id=1");

        String domain = CookieManager.getInstance().getCookie(".baidu.com");
        assertTrue(domain, domain.contains("BDUSS=TESTBDUSS"));
        assertTrue(domain, domain.contains("BAIDUID=B1D2:FG=1"));
        String cuid = CommonParam.getCUID(context);
        // The CUID holds a '|', which a cookie value cannot carry plain.
        assertTrue(cuid, cuid.contains("|"));
        assertTrue(domain, domain.contains("cuid=" + URLEncoder.encode(cuid, "UTF-8")));
        assertTrue(domain, domain.contains("oi="));
        assertTrue(domain, domain.contains("v=7-1-2"));
        String host = CookieManager.getInstance().getCookie("https://sub.baidu.com/channel?id=1");
        assertTrue(host, host.contains("STOKEN=TESTSTOKEN"));
    }

    @Test
    public void anotherHostGetsNoStoken() {
        new CookieSyncer(context).syncCookies("https://news.example.org/channel");

        String host = CookieManager.getInstance().getCookie("https://news.example.org/channel");
        assertFalse(String.valueOf(host), host != null && host.contains("STOKEN"));
    }
}
