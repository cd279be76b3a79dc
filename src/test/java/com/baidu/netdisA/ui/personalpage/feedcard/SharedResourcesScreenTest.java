/*
 * Checks the followed users' feed screen against a local server that answers with one reply body
 * per test. The first test checks the chain of requests. The account's uk 777 is fetched and
 * stored as the personal-page uk, and it is then used as query_uk for the profile. After that, the
 * first feed page is requested and one feed is listed. The second test taps a card's download
 * button and checks that the count request names the share's sharer and id.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.netdisA.SignedInPanTest;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.ui.personalpage.HotUserActivityTest;
import com.baidu.netdisA.ui.personalpage.SharedResourcesActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shared resources (followed users' feed): with no personal-page uk yet, the screen asks the pan
 * host (here a local server) for the account's uk, then its profile, then the first page of the feed,
 * and lists the feeds it got.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedResourcesScreenTest extends SignedInPanTest {

    @Test
    public void theFeedIsAskedAfterTheAccountsUkAndListed() throws Exception {
        // The top-level uk 777 answers the account lookup and user_info repeats it. The record's
        // uk 555 is the sharer, kept distinct so the test can tell which uk each request uses.
        server.reply = "{\"errno\":0,\"uk\":\"777\",\"total_count\":1,\"records\":[{\"feed_id\":\"f1\",\"uk\":\"555\","
                + "\"username\":\"carol\",\"feed_time\":300,\"title\":\"holiday\",\"shareid\":\"s1\",\"file_count\":1,"
                + "\"filelist\":[{\"server_filename\":\"a.jpg\",\"category\":3,\"isdir\":0,\"size\":10,\"fs_id\":\"9\","
                + "\"path\":\"/a.jpg\"}]}],\"user_info\":{\"uk\":\"777\",\"uname\":\"tester\",\"fans_count\":2}}";

        SharedResourcesActivity screen = Robolectric.buildActivity(SharedResourcesActivity.class).setup().get();
        FeedListFragment feed = (FeedListFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.dynamic_main_content_container);
        // The feed fragment's adapter is private and read by reflection. Its count is the number
        // of feeds listed.
        BaseAdapter feeds = ReflectionHelpers.getField(feed, "mFeedListAdapter");
        for (int i = 0; i < 400 && feeds.getCount() == 0; i++) {
            Thread.sleep(25);
            // The list reloads at most every 500 ms of the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }

        // The account lookup must have been made, since no personal-page uk was known yet.
        assertNotNull(server.requests().toString(), server.request("/api/account/uinfo"));
        String profile = server.request("/pcloud/user/getinfo");
        assertNotNull(server.requests().toString(), profile);
        // The profile is asked for the uk that came back from the account lookup.
        assertTrue(profile, profile.contains("query_uk=777"));
        String page = server.request("/pcloud/feed/getdynamiclist");
        assertNotNull(server.requests().toString(), page);
        // The first page starts at offset 0 with a page size of 25.
        assertTrue(page, page.contains("start=0"));
        assertTrue(page, page.contains("limit=25"));
        // The uk from the lookup is saved on the AccountUtils singleton.
        assertEquals("777", AccountUtils.getInstance().getPersonalPageUk());
        assertEquals(1, feeds.getCount());
    }

    /**
     * Tapping the download button of a listed one-file feed downloads the file at once (a picture
     * needs no video prompt) and counts the download for that share.
     */
    @Test
    public void tappingDownloadOnAListedFileCountsItForTheShare() throws Exception {
        // Same feed, with a dlink on the local server so the download has a URL to fetch.
        server.reply = "{\"errno\":0,\"uk\":\"777\",\"total_count\":1,\"records\":[{\"feed_id\":\"f1\",\"uk\":\"555\","
                + "\"username\":\"carol\",\"feed_time\":300,\"title\":\"holiday\",\"shareid\":\"s1\",\"file_count\":1,"
                + "\"filelist\":[{\"server_filename\":\"a.jpg\",\"category\":3,\"isdir\":0,\"size\":10,\"fs_id\":\"9\","
                + "\"path\":\"/a.jpg\",\"dlink\":\"http://" + server.host() + "/file/a.jpg?fid=9\"}]}],\"user_info\":{\"uk\":\"777\",\"uname\":\"tester\"}}";
        SharedResourcesActivity screen = Robolectric.buildActivity(SharedResourcesActivity.class).setup().get();
        View download = null;
        for (int i = 0; i < 400 && download == null; i++) {
            Thread.sleep(25);
            // Each round advances the main looper 100 ms, letting the throttled reload run, until
            // the card's download button exists.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            download = screen.findViewById(R.id.operate_btn_download);
        }

        download.performClick();
        // Waits up to 200 rounds, each of 100 ms of looper time and a 25 ms sleep, for the count
        // request.
        for (int i = 0; i < 200 && server.request("/share/autoincre") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }

        String counted = server.request("/share/autoincre");
        assertNotNull(server.requests().toString(), counted);
        // The count names the sharer's uk 555, not the account's 777.
        assertTrue(counted, counted.contains("uk=555"));
        assertTrue(counted, counted.contains("shareid=s1"));
        // This screen's toast is share_download_toast, not the personal page's download_started.
        assertEquals(app.getString(R.string.share_download_toast), ShadowToast.getTextOfLatestToast());
    }
}
