package com.baidu.netdisA.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.backup.pim.calllog.DeviceInfoBean;
import com.baidu.netdisA.config.service.ConfigServiceHelper;
import com.baidu.netdisA.pim.calllog.ui.CallLogBackupInfoActivity;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.account.ServerBanAppealActivity;
import com.baidu.netdisA.ui.newsfeed.NewsFeedDetailActivity;
import com.baidu.netdisA.ui.newsfeed.NewsFeedFragment;
import com.baidu.netdisA.ui.newsfeed.NewsFeedTabTest;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web pages the app's screens open load from the replacement server: the page each screen's
 * web view is told to load is fetched as the web view would, says what it is, and the links the
 * screen's web client acts on lead on (the VIP centre to its buy page, a news channel to the
 * news detail screen).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesServerTest extends SignedInServerTest {

    private static final Pattern LINK = Pattern.compile("href=\"([^\"]+)\"");

    /** The page the screen's web view was told to load, fetched; checks that it says what it is. */
    private static String page(FragmentActivity screen, String title) throws Exception {
        ShadowLooper.idleMainLooper();
        BaseWebViewFragment fragment = (BaseWebViewFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("BaseWebViewFragment");
        return page(shadowOf(fragment.getWebView()).getLastLoadedUrl(), title);
    }

    private static String page(String url, String title) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), "UTF-8");
        }
        assertTrue(body, body.contains("<title>" + title + "</title>"));
        return body;
    }

    /** The page's first link, as the web view resolves it against the page's address. */
    private static String link(String url, String page) throws Exception {
        Matcher m = LINK.matcher(page);
        assertTrue(page, m.find());
        return new URL(new URL(url), m.group(1)).toString();
    }

    private static WebView webView(FragmentActivity screen) {
        return ((BaseWebViewFragment) screen.getSupportFragmentManager().findFragmentByTag("BaseWebViewFragment"))
                .getWebView();
    }

    @Test
    public void eachPageTheAppOpensLoadsFromTheServer() throws Exception {
        signIn("hugo");

        // the VIP centre; its buy link is left to the web view, and the buy page sells nothing
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, VipActivity.getStartIntent(app, null)).setup().get();
        String vipUrl = shadowOf(webView(vip)).getLastLoadedUrl();
        String buy = link(vipUrl, page(vip, "VIP centre"));
        assertFalse(shadowOf(webView(vip)).getWebViewClient().shouldOverrideUrlLoading(webView(vip), buy));
        assertTrue(page(buy, "Buy membership").contains("unpaid"));

        // the ban appeal of a banned account
        page(Robolectric.buildActivity(ServerBanAppealActivity.class, new Intent(app, ServerBanAppealActivity.class)
                .putExtra(ServerBanAppealActivity.EXTRA_BAN_CODE, 132)).setup().get(), "Appeal against a ban");

        // the call log of a device the call-log backup lists
        ArrayList<DeviceInfoBean> devices = new ArrayList<DeviceInfoBean>();
        devices.add(new Gson().fromJson("{\"devuid\":\"dev-1\",\"devname\":\"Phone\",\"allCallCnt\":2}",
                DeviceInfoBean.class));
        page(Robolectric.buildActivity(CallLogBackupInfoActivity.class, new Intent(app, CallLogBackupInfoActivity.class)
                .putParcelableArrayListExtra("get_device_result", devices)).setup().get(), "Call-log backup of device dev-1");

        // the news feed's channel (from the account's config); its link opens the news detail screen
        ServiceController<NetdiskService> service = Robolectric.buildService(NetdiskService.class).create();
        ConfigServiceHelper.startPrivateConfigByKey(app, "private_news_feed_new", null);
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_PRIVATE_CONFIG"));
        NewsFeedTabTest.TabScreen tab = Robolectric.buildActivity(NewsFeedTabTest.TabScreen.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewsFeedFragment.newInstance())
                .commit();
        tab.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) tab.findViewById(R.id.vp_news);
        WebView channel = ((BaseWebViewFragment) pager.getAdapter().instantiateItem(pager, 0)).getWebView();
        String channelUrl = shadowOf(channel).getLastLoadedUrl();
        String about = link(channelUrl, page(channelUrl, "News feed channel news"));
        assertTrue(shadowOf(channel).getWebViewClient().shouldOverrideUrlLoading(channel, about));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsFeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        page(Robolectric.buildActivity(NewsFeedDetailActivity.class, detail).setup().get(), "About the news feed");
        RunningApplication.end(service);
    }
}
