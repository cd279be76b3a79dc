/*
 * Drives a news item from a channel page to the detail screen, with Robolectric's shadows standing
 * in for the WebView and for activity starts. The first test stores a one-channel configuration
 * and hosts NewsFeedFragment in a bare BaseActivity. It fakes a tapped anchor in the channel's
 * page and builds NewsFeedDetailActivity from the intent the tap produced, then checks the loaded
 * URL and that the close icon finishes the screen. The second test starts the detail screen
 * directly, fires onPageStarted and a click, and reads the stay recorded in StatisticsManager
 * under the channel id.
 */
package com.baidu.netdisA.ui.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.stats.StatisticsType;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * A news item: a link tapped in a channel's page opens the news detail screen, which loads that
 * link in its own page and keeps the channel it came from; its close button leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedDetailTest {

    /**
     * An empty host whose support fragment manager receives the feed fragment.
     */
    public static class TabScreen extends BaseActivity {
    }

    @Before
    public void setUp() {
        // Runs before any store or screen is touched, so both read Robolectric's application as
        // the static context.
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aTappedNewsLinkOpensTheDetailScreenWithThatPage() {
        // One channel with id "7"; that id comes back below as the detail intent's
        // extra_channel_id.
        ConfigStore.getInstance().putString("private_news_feed_new", "{\"channel_list\":["
                + "{\"id\":\"7\",\"title\":\"Tech\",\"is_https\":false,\"url\":\"http://news.example/7\"}]}");
        // Committed before the fragment exists, so the channel list is already stored when the
        // tabs are built.
        ConfigStore.getInstance().commit();
        TabScreen screen = Robolectric.buildActivity(TabScreen.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NewsFeedFragment.newInstance()).commit();
        // Runs the add at once, and the idle after it runs the work the fragment posts, so the
        // pager and page exist before the lookup.
        screen.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_news);
        // Gives the fragment at position 0, the Tech channel, whose WebView receives the fake tap.
        BaseWebViewFragment channel = (BaseWebViewFragment) pager.getAdapter().instantiateItem(pager, 0);
        WebView page = channel.getWebView();
        // The shadow reports an anchor of SRC_ANCHOR_TYPE under the finger, so the client treats
        // the URL as a tapped link rather than a page redirect.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
                "http://news.example/a1"));

        // True means the channel page's client kept the navigation for itself instead of loading
        // the link in place.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://news.example/a1"));

        // The shadow records the started intent without launching anything, so the detail activity
        // is built from it by hand.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(NewsFeedDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("extra_channel_id"));
        NewsFeedDetailActivity detail = Robolectric.buildActivity(NewsFeedDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail screen holds its page in a fragment tagged "BaseWebViewFragment".
        BaseWebViewFragment shown = (BaseWebViewFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("BaseWebViewFragment");
        assertEquals("http://news.example/a1", shadowOf(shown.getWebView()).getLastLoadedUrl());

        // The close icon must finish the detail screen.
        detail.findViewById(R.id.iv_icon).performClick();

        assertTrue(detail.isFinishing());
    }

    /** A refresh counts the stay from the page's start: a moment, not the seconds since 1970. */
    @Test
    public void aRefreshCountsTheStayFromThePagesStart() {
        // Started straight from getStartIntent with the link and channel "7", skipping the channel
        // page.
        NewsFeedDetailActivity detail = Robolectric.buildActivity(NewsFeedDetailActivity.class, NewsFeedDetailActivity
                .getStartIntent(RuntimeEnvironment.getApplication(), "http://news.example/a1", "7")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = ((BaseWebViewFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("BaseWebViewFragment")).getWebView();
        // Marks the start of the stay that the click below measures.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://news.example/a1", null);

        detail.findViewById(R.id.id_7f0d05a6).performClick();

        // The stay is counted under channel "7"; a bound of 60 holds only because the count starts
        // at the onPageStarted just fired.
        assertTrue(StatisticsManager.getInstance().getStats(StatisticsType.NEW)
                .getCount("news_detail_time_length", "7") < 60);
    }
}
