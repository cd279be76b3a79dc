/*
 * Checks the feed detail screen end to end against a local JSON server, with the account signed in
 * and a real NetdiskService created in setUp. Each test caches a feed by running
 * GetDynamicFeedListJob, calls startFeedDetailActivity from a bare host activity, and builds
 * FeedDetailActivity from the intent read back from the host's shadow. The large-feed test hands
 * the queued share-list intent to the service, polls the main looper until the fragment holds the
 * files, then checks the request, the rows, the layout and the intent that opens a file. The other
 * two tests check that a one-file feed fills the adapter with no further request, and which extras
 * the footer's save button sends.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.share.personalpage.service.GetDynamicFeedListJob;
import com.baidu.netdisA.ui.personalpage.FeedDetailActivity;
import com.baidu.netdisA.ui.personalpage.HotUserActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A feed's details: a feed of more than ten files opens its detail screen, which asks the pan host
 * (here a local server) for the share's file list and shows those files; a smaller feed is shown
 * from the feed already cached.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailShareListTest {

    /**
     * Empty BaseActivity subclass that each test builds as the starting context for
     * startFeedDetailActivity, so the started intent can be read back from its shadow.
     */
    public static class FeedScreen extends BaseActivity {
    }

    private Application app;

    /**
     * Local server registered under "pan_domain"; tests set reply before each request it should
     * answer, and requests() and lastRequest record what was sent.
     */
    private LocalJsonServer server;

    /**
     * Created only, not started; intents reach it later through withIntent(...).startCommand, and
     * tearDown ends it through RunningApplication.end.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        // The same BDUSS and uid are passed to each test's ServiceParams, so the cached feed and
        // the detail screen use one account.
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // The service is ended before the server stops.
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void aLargeFeedAsksForItsShareListAndShowsTheFiles() throws Exception {
        // One timestamp in milliseconds serves as the feed_time and, divided by 1000, as the first
        // file's server_ctime, so the row's date can be checked against it at 129.
        long made = System.currentTimeMillis();
        // the feed as the feed tab caches it
        server.reply = "{\"errno\":0,\"total_count\":1,\"records\":[{\"feed_id\":\"f1\",\"uk\":\"1001\",\"username\":\"alice\","
                + "\"feed_time\":" + made + ",\"title\":\"trip\",\"shareid\":\"2002\",\"file_count\":12,\"filelist\":[]}]}";
        // The reply is replaced only after execute() returns, so the feed job reads the feed
        // record with file_count 12 and the detail screen later reads the share list.
        new GetDynamicFeedListJob(new ServiceParams(app, null, "4242", "TESTBDUSS"), 0, 25).execute();
        // Three files: b.txt has neither server_ctime nor dlink, and c.apk's size 3221225472 is 3
        // × 1024³, above Integer.MAX_VALUE (2147483647), so it fits only in a long.
        server.reply = "{\"errno\":0,\"list\":[{\"fs_id\":11,\"path\":\"/trip/a.jpg\",\"server_filename\":\"a.jpg\","
                + "\"isdir\":0,\"size\":3,\"server_ctime\":" + made / 1000 + ",\"dlink\":\"http://127.0.0.1/a\"},{\"fs_id\":12,\"path\":\"/trip/b.txt\","
                + "\"server_filename\":\"b.txt\",\"isdir\":0,\"size\":5},{\"fs_id\":13,\"path\":\"/trip/c.apk\",\"server_filename\":\"c.apk\","
                + "\"isdir\":0,\"size\":3221225472,\"dlink\":\"http://127.0.0.1/c\"}]}";
        FeedScreen feeds = Robolectric.buildActivity(FeedScreen.class).setup().get();
        // The file count 12 is above ten, which per the class comment sends the screen to ask for
        // the share list; shareid 2002 and uk 1001 are the values checked in the request at 113
        // and 114.
        FeedDetailActivity.startFeedDetailActivity(feeds, "f1", "1001", FeedDetailActivity.FEEDDETAIL_ACTIVITY_TYPE_DYNAMIC,
                "2002", null, 12, "", "alice", "trip");
        // The detail screen is not launched by the host; its intent is taken from the host's
        // shadow and built at 100.
        Intent opened = shadowOf(feeds).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Clears the services started so far, so nextService at 101 finds only what the detail
        // screen queues.
        shadowOf(app).clearStartedServices();

        FeedDetailActivity screen = Robolectric.buildActivity(FeedDetailActivity.class, opened).setup().get();
        Intent list = nextService("com.baidu.netdisA.ACTION_GET_SHARE_LIST");
        assertNotNull(list);
        // Runs the queued share-list intent in the real service with flags 0 and start id 1;
        // without this the server would never be asked.
        service.withIntent(list).startCommand(0, 1);
        FeedDetailListFragment fragment = (FeedDetailListFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.list_container);
        // Up to 400 rounds of 25 ms, about 10 s: each sleep gives any background work time and
        // each idle() runs what it posted to the main looper, ending once mFiles is set.
        for (int i = 0; i < 400 && fragment.mFiles == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String request = server.lastRequest("/share/list");
        // On failure the message lists every request the server saw.
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("shareid=2002"));
        assertTrue(request, request.contains("uk=1001"));
        assertNotNull(fragment.mFiles);
        assertEquals(3, fragment.mFiles.size());
        assertEquals("a.jpg", fragment.mFiles.get(0).filename);
        assertEquals(View.GONE, fragment.mLoading.getVisibility());
        // below the feed's header row, its row dates the file by its server_ctime, which is in seconds
        ListView rows = (ListView) screen.findViewById(R.id.detail_list);
        // Waits until the list has laid out at least the header rows plus two more; idleFor
        // advances the main looper's clock by 20 ms so delayed posts also run.
        for (int i = 0; i < 400 && rows.getChildCount() < rows.getHeaderViewsCount() + 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        View row = rows.getChildAt(rows.getHeaderViewsCount() + 1);
        assertEquals("a.jpg", ((TextView) row.findViewById(R.id.personal_name)).getText().toString());
        String date = ((TextView) row.findViewById(R.id.personal_like)).getText().toString();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Either the day of made or today is accepted, so a run that crosses midnight between 84
        // and here still passes; both are formatted in the default locale.
        assertTrue(date, date.startsWith(day.format(new Date(made))) || date.startsWith(day.format(new Date())));
        // the footer's buttons wrap below the list, which takes the rest
        View files = screen.findViewById(R.id.list_container);
        View foot = screen.findViewById(R.id.foot_fragment_container);
        // The footer must start at or below the list's bottom, and the list must be taller than
        // the footer.
        assertTrue(foot.getTop() >= files.getBottom() && files.getHeight() > foot.getHeight());
        // a tap on a file of 3 GiB opens it with its whole size
        SignedInServerTest.tap(SignedInServerTest.shownRow(rows, rows.getHeaderViewsCount() + 3));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("c.apk", open.getStringExtra("file_name"));
        // The default of 0L makes a missing extra fail as well; the expected value is the full
        // 3221225472 from the reply.
        assertEquals(3221225472L, open.getLongExtra("size", 0L));
    }

    @Test
    public void aSmallFeedIsShownFromTheCachedFeedWithoutAsking() throws Exception {
        // A one-file feed with its file inline in filelist and a dlink pointing at the local
        // server's own host.
        server.reply = "{\"errno\":0,\"total_count\":1,\"records\":[{\"feed_id\":\"f1\",\"uk\":\"77\","
                + "\"username\":\"alice\",\"feed_time\":300,\"title\":\"holiday\",\"shareid\":\"s1\",\"file_count\":1,"
                + "\"filelist\":[{\"server_filename\":\"a.jpg\",\"category\":3,\"isdir\":0,\"size\":10,\"fs_id\":\"9\","
                + "\"path\":\"/a.jpg\",\"dlink\":\"http://" + server.host() + "/a\"}]}]}";
        // The followed users' feed as the feed tab caches it.
        new GetDynamicFeedListJob(new ServiceParams(app, null, "4242", "TESTBDUSS"), 0, 25).execute();
        // Requests seen after the feed was cached; 166 checks that building the screen added none.
        int asked = server.requests().size();
        FeedScreen feeds = Robolectric.buildActivity(FeedScreen.class).setup().get();
        FeedDetailActivity.startFeedDetailActivity(feeds, "f1", "77", FeedDetailActivity.FEEDDETAIL_ACTIVITY_TYPE_DYNAMIC,
                "s1", null, 1, "/a.jpg", "alice", "holiday");
        // Clears started services before the detail screen is built, so 165 sees only what the
        // screen queues.
        shadowOf(app).clearStartedServices();

        FeedDetailActivity screen = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(feeds).getNextStartedActivity()).setup().get();
        FeedDetailListFragment fragment = (FeedDetailListFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.list_container);
        // Reads the fragment's adapter reflectively and polls, as in the first test, until it
        // holds any row.
        CursorAdapter rows = ReflectionHelpers.getField(fragment, "mDetailAdapter");
        for (int i = 0; i < 400 && rows.getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(nextService("com.baidu.netdisA.ACTION_GET_SHARE_LIST"));
        assertEquals(asked, server.requests().size());
        // The feed's row between the two header copies.
        assertEquals(3, rows.getCount());
        // Column 3 of the cursor row at position 1, the feed's row, carries the file name.
        assertEquals("a.jpg", ((Cursor) rows.getItem(1)).getString(3));
    }

    @Test
    public void theFooterSavesTheFeedsShareForAUserWithoutAPersonalPage() throws Exception {
        // No feed is cached and no reply is set here; the footer is checked using only the
        // intent's arguments.
        FeedScreen feeds = Robolectric.buildActivity(FeedScreen.class).setup().get();
        FeedDetailActivity.startFeedDetailActivity(feeds, "f1", "77", FeedDetailActivity.FEEDDETAIL_ACTIVITY_TYPE_DYNAMIC,
                "s1", null, 1, "/a.jpg", "alice", "holiday");
        FeedDetailActivity screen = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(feeds).getNextStartedActivity()).setup().get();

        SignedInServerTest.tap(screen.findViewById(R.id.footer_save_btn));
        Intent save = shadowOf(screen).getNextStartedActivity();
        // shareId, userKey and share_userName carry the "s1", "77" and "alice" passed to
        // startFeedDetailActivity.
        assertEquals("s1", save.getStringExtra("shareId"));
        assertEquals("77", save.getStringExtra("userKey"));
        assertEquals("alice", save.getStringExtra("share_userName"));
    }
}
