package com.baidu.netdisA.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The VIP centre: opened from the Me tab, the screen loads the VIP page with the client's
 * parameters and where it was opened from, after putting the account's login cookie in place.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the screen keeps the VIP address it first saw in a static field, and
// other tests point the pan host at their local servers.
@Config(instrumentedPackages = "com.baidu.netdisA.ui.vip")
public class VipCentreTest {

    public static class MeScreen extends BaseActivity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // The VIP page of the pan host itself (no page is fetched under Robolectric).
        ConfigStore.getInstance().putString("pan_domain", "");
        ConfigStore.getInstance().commit();
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @Test
    public void theVipPageIsLoadedWithTheLoginCookie() {
        // The BAIDUID that the servers handed out earlier, which a sync keeps.
        CookieManager.getInstance().setCookie(".baidu.com", "BAIDUID=B1D2:FG=1");
        MeScreen me = Robolectric.buildActivity(MeScreen.class).setup().get();

        VipActivity.startActivity(me, VipActivity.FROM_ABOUT_ME);

        Intent opened = shadowOf(me).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(VipActivity.class.getName(), opened.getComponent().getClassName());
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        BaseWebViewFragment page = (BaseWebViewFragment) vip.getSupportFragmentManager()
                .findFragmentByTag("BaseWebViewFragment");
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertNotNull(url);
        assertTrue(url, url.startsWith(NetworkConfig.getVipUserUrl() + "?"));
        assertTrue(url, url.contains("clienttype="));
        assertTrue(url, url.contains("from=myvip"));
        assertTrue(url, url.endsWith("#vip"));
        String cookies = CookieManager.getInstance().getCookie(".baidu.com");
        assertNotNull(cookies);
        assertTrue(cookies, cookies.contains("BDUSS=TESTBDUSS"));
    }
}
