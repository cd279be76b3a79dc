/*
 * Robolectric tests of the personal-page jobs, each built with ServiceParams and run by execute()
 * on the test thread against a LocalJsonServer registered as pan_domain. setUp also creates
 * PersonalPageProvider under its contract authority, so the feed cache has a provider behind it.
 * Each test sets the server's reply, runs one job, then checks the request line the server
 * recorded and the code and Bundle that the RecordingReceiver recorded. The album transfer test
 * instead gives replies per path and runs its job on a separate thread.
 */
package com.baidu.netdisA.share.personalpage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.share.personalpage.io.model.Feed;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;
import com.baidu.netdisA.share.personalpage.storage.db.FeedUri;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageContract;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The personal-page jobs against a local server that stands in for the pan host (ConfigStore
 * pan_domain).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageJobsTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private LocalJsonServer server;

    private Context context;

    /**
     * Shared by every job through params(); codes and results gather in call order.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");

        // Registers the provider that the feed test's cache query reads through FeedUri.
        Robolectric.buildContentProvider(PersonalPageProvider.class).create(PersonalPageContract.authority);

        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ServiceParams params() {
        // Builds a fresh ServiceParams for each job, all reporting to the same receiver with the
        // test account's uid and bduss.
        return new ServiceParams(context, receiver, UID, BDUSS);
    }

    @Test
    public void theFeedOfFollowedUsersIsFetchedAndFeedsWithoutFilesAreDropped() throws Exception {
        // Two records: f1 with one file, and f2 with file_count 0 and no filelist; only f1 is
        // expected back.
        server.reply = "{\"errno\":0,\"total_count\":2,\"records\":["
                + "{\"feed_id\":\"f1\",\"uk\":\"77\",\"username\":\"alice\",\"feed_time\":300,\"title\":\"holiday\","
                + "\"shareid\":\"s1\",\"file_count\":1,\"filelist\":[{\"server_filename\":\"a.jpg\",\"category\":3,"
                + "\"isdir\":0,\"size\":10,\"fs_id\":\"9\",\"path\":\"/a.jpg\"}]},"
                + "{\"feed_id\":\"f2\",\"uk\":\"78\",\"username\":\"bob\",\"feed_time\":200,\"file_count\":0}]}";

        // Start 0 and limit 25; this three-argument form sends no before cursor.
        new GetDynamicFeedListJob(params(), 0, 25).execute();

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /pcloud/feed/getdynamiclist"));
        assertTrue(request, request.contains("start=0"));
        assertTrue(request, request.contains("limit=25"));
        assertFalse(request, request.contains("before="));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        receiver.results.get(0).setClassLoader(Feed.class.getClassLoader());
        ArrayList<Feed> feeds = receiver.results.get(0).getParcelableArrayList("com.baidu.netdisA.RESULT");
        assertEquals(1, feeds.size());
        Feed feed = feeds.get(0);
        assertEquals("f1", feed.id);
        assertEquals("alice", feed.userName);
        assertEquals(300L, feed.feedTime);
        assertEquals("a.jpg", feed.fileList.get(0).serverFileName);
        // The kept feed is cached for the feed tab.
        Cursor cursor = context.getContentResolver().query(FeedUri.buildDynamicUri(BDUSS),
                null, null, null, null);
        // One cached row, so the dropped feed is not stored either.
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void aLaterPageOfTheFeedSendsTheTimeCursor() throws Exception {
        server.reply = "{\"errno\":0,\"records\":[]}";

        // The fourth argument is the time cursor, sent as before=12345 together with start 25.
        new GetDynamicFeedListJob(params(), 25, 25, 12345L).execute();

        assertTrue(server.requests().get(0), server.requests().get(0).contains("before=12345"));
        // An empty records list still counts as success.
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }

    @Test
    public void aServerErrorOnTheFeedReachesTheReceiver() throws Exception {
        server.reply = "{\"errno\":-6}";

        new GetDynamicFeedListJob(params(), 0, 25).execute();

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        // The server's errno is handed on unchanged under the ERROR key, here -6.
        assertEquals(-6, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void aUsersProfileIsFetchedUnderTheRequestedUk() throws Exception {
        server.reply = "{\"errno\":0,\"user_info\":{\"uk\":\"1\",\"uname\":\"carol\",\"fans_count\":5,"
                + "\"follow_count\":2,\"pubshare_count\":7,\"intro\":\"hi\"}}";

        new GetUserInfoJob(params(), "555", true).execute();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /pcloud/user/getinfo"));
        assertTrue(request, request.contains("query_uk=555"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        receiver.results.get(0).setClassLoader(UserInfo.class.getClassLoader());
        UserInfo info = receiver.results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        // The profile carries the requested uk 555, not the "1" in the server's user_info.
        assertEquals("555", info.uk);
        assertEquals("carol", info.name);
        assertEquals(7, info.pubshareCount);
    }

    @Test
    public void anotherUsersShareListAsksForAllCategoriesFromTheOffset() throws Exception {
        server.reply = "{\"errno\":0,\"total_count\":0,\"records\":[]}";

        // What PersonalPageService.getAllCategoryShareList(context, receiver, "555", 40, 20) runs.
        new GetShareListJob(params(), "555", 0, 40, 20).execute();

        // The category argument 0 sends no category parameter, which is how all categories are
        // asked for; 40 and 20 become start and limit.
        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("GET /pcloud/feed/getsharelist"));
        // auth_type=1 is sent along with query_uk when another user's list is asked for.
        assertTrue(request, request.contains("auth_type=1"));
        assertTrue(request, request.contains("query_uk=555"));
        assertFalse(request, request.contains("category="));
        assertTrue(request, request.contains("start=40"));
        assertTrue(request, request.contains("limit=20"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }

    @Test
    public void followingAUserPostsTheUkAndReportsSuccess() throws Exception {
        server.reply = "{\"errno\":0}";

        new AddFollowJob(params(), "888").execute();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /pcloud/friend/addfollow"));
        // Only checks that 888 appears somewhere in what the server recorded for the request.
        assertTrue(request, request.contains("888"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }

    @Test
    public void savingAnAlbumFileWhoseProgressCannotBeReadReportsAFailure() throws Exception {
        // Replies are chosen by path: creation succeeds with event 7, but the progress query gets
        // HTML, which cannot be read as the expected JSON.
        server.reply("transfertask/create", "{\"errno\":0,\"event_id\":\"7\"}");
        server.reply("transfertask/query", "<html>busy</html>");
        // Runs on its own thread, so a job that keeps waiting cannot hang the test thread.
        Thread job = new Thread(() -> new CreateAlbumTransferTaskJob(params(), "77", "a1", "a.jpg", "9", "/").execute());
        job.start();
        try {
            // Waits at most 5 s, then expects exactly one report, the failure code 2.
            job.join(5000);
            assertEquals(Arrays.asList(2), receiver.codes);
        } finally {
            // Whatever the assertion's outcome, later progress queries get a completed reply, so
            // the job thread can end before the join without a timeout.
            server.reply("transfertask/query", "{\"errno\":0,\"process\":100}");
            job.join();
        }
    }
}
