/*
 * Checks that the news feed tab turns a two-channel server configuration into two tabs and loads
 * pages lazily. The channel list goes into ConfigStore, NewsFeedFragment is hosted in a bare
 * BaseActivity, and the ViewPager's adapter gives the count and titles. Both page fragments are
 * instantiated, but only the shown one has loaded its URL; after setCurrentItem(1) and a looper
 * idle, the second has loaded as well.
 */
package com.baidu.netdisA.ui.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news feed tab: the channels of the server configuration become the tabs, and only the
 * shown channel loads its page; the next one loads when it is turned to.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTabTest {

    /**
     * An empty host activity for the feed fragment.
     */
    public static class TabScreen extends BaseActivity {
    }

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theConfiguredChannelsAreTheTabsAndTheShownOneLoadsItsPage() {
        // The second channel leaves out is_https, yet both channels must come out as tabs, in list
        // order.
        ConfigStore.getInstance().putString("private_news_feed_new", "{\"channel_list\":["
                + "{\"id\":\"7\",\"title\":\"Tech\",\"is_https\":false,\"url\":\"http://news.example/7\"},"
                + "{\"id\":\"8\",\"title\":\"Sport\",\"url\":\"http://news.example/8\"}]}");
        ConfigStore.getInstance().commit();
        TabScreen screen = Robolectric.buildActivity(TabScreen.class).setup().get();

        screen.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NewsFeedFragment.newInstance()).commit();
        screen.getSupportFragmentManager().executePendingTransactions();
        // Lets the posted tab setup and the first page load run before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_news);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Tech", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Sport", pager.getAdapter().getPageTitle(1).toString());
        // instantiateItem is used only to reach each position's fragment and its WebView.
        BaseWebViewFragment first = (BaseWebViewFragment) pager.getAdapter().instantiateItem(pager, 0);
        BaseWebViewFragment second = (BaseWebViewFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("http://news.example/7", shadowOf(first.getWebView()).getLastLoadedUrl());
        // The neighbour page is made but waits until it is shown.
        assertNull(shadowOf(second.getWebView()).getLastLoadedUrl());

        // Turning to the second tab is what triggers its load.
        pager.setCurrentItem(1);
        // The load runs only after the posted page-change work is idled through.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://news.example/8", shadowOf(second.getWebView()).getLastLoadedUrl());
    }
}
