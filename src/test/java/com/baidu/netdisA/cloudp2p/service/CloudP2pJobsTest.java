/*
 * Exercises the chat and friends jobs one at a time. Each test first sets the local JSON server's
 * reply for one request path and builds an Intent holding that job's extras. It then calls
 * execute() and, once that returns, checks the request the server recorded and the code and Bundle
 * that RecordingReceiver captured. Where the job writes locally, it also checks rows in the chat
 * provider. setUp resets the config store singletons, registers the provider and the request
 * parameter creator, and signs in one account whose uk is MY_UK, so every job in a test sees the
 * same signed-in user.
 */
package com.baidu.netdisA.cloudp2p.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.app.Service;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProvider;
import com.baidu.netdisA.cloudp2p.provider.FollowlistUris;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat and friends jobs against a local server that stands in for the cloud p2p host
 * (ConfigStore cloud_p2p_domain). Replies are chosen by request path; a path with no reply gets
 * errno -1.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudP2pJobsTest {

    /**
     * Passed to each job and to every provider URI builder, so the rows a test inserts or queries
     * belong to the same account the job works for.
     */
    private static final String BDUSS = "TESTBDUSS";

    /**
     * Given with BDUSS both to signIn and to each job's constructor.
     */
    private static final String UID = "4242";

    /**
     * The signed-in user's own uk, stored through updateCloudUserInfo; the peers in the tests use
     * other uks (55, 61 to 63, 77, 78).
     */
    private static final long MY_UK = 1001L;

    /**
     * Created anew in each setUp and stopped in tearDown, so replies set by one test never reach
     * another.
     */
    private LocalJsonServer server;

    /**
     * The same list object as server.requests, kept so a failing assertNotNull can print every
     * request the server saw.
     */
    private List<String> requests;

    private Context context;

    /**
     * Keeps result codes and Bundles in arrival order; tests read index 0, the first result the
     * job sent.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Must be set before any job or store is created, since they read the application context
        // statically.
        BaseApplication.appContext = context;
        // The stores (the account level among them) are process-wide singletons that earlier
        // tests filled; each test runs in a fresh application.
        for (Class<?> type : new Class<?>[] {ConfigStore.class, PersonalConfigStore.class}) {
            // Both classes must declare a static field with exactly this name, or getDeclaredField
            // throws NoSuchFieldException and setUp fails.
            java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new LocalJsonServer("cloud_p2p_domain");
        server.reply = "{\"errno\":-1}";
        requests = server.requests;

        // Login asks the account service through the app's service class.
        RunningApplication.setServiceClass(Service.class);
        // The chat store the jobs write into.
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.authority);
        // The common request parameters the application sets up at start.
        RequestCommonParams.setCreator(new RequestParamsProvider());

        RunningApplication.signIn(BDUSS, UID, "tester");
        CloudUserInfoBean me = new CloudUserInfoBean();
        // The uk is the only user info field the jobs need to tell the signed-in user apart from
        // the peers.
        me.mUK = MY_UK;
        me.mUName = "tester";
        AccountUtils.getInstance().updateCloudUserInfo(context, me);
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's setUp can start its own.
        server.stop();
    }

    @Test
    public void pollingAsksForTheDiffAndReportsNoNewMessagesWhenNothingChanged() {
        // Every read marker is 0 and group_msg_read is empty, which the job must take as no change
        // and so stop after the diff.
        server.reply("/mbox/query/diff", "{\"errno\":0,\"timestamp\":100,\"single_msg_read\":0,"
                + "\"group_list_read\":0,\"group_msg_read\":[]}");
        // The statistics extra is one string whose fields are joined by "@#".
        Intent intent = new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VALUE", false)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATISTICS_PARAMS", "polling@#1@#5000");

        new ListAllUnreadMsgsJob(context, intent, receiver, BDUSS, UID).execute();

        String diff = server.request("/mbox/query/diff");
        assertNotNull(requests.toString(), diff);
        // The config stores were reset in setUp, so no mark time is held yet and the first poll
        // sends 0.
        assertTrue(diff, diff.contains("single_marked_time=0"));
        // Nothing changed, so no message list was asked for.
        assertEquals(null, server.request("/mbox/msg/unreadlist"));
        // Code 1 is the success result throughout this class, and the count is 0 because the diff
        // showed no change.
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        assertEquals(0, receiver.results.get(0).getInt("com.baidu.netdisA.cloundp2p.extra.EXTRA_UNREAD_MSG_COUNT"));
    }

    @Test
    public void pollingWithoutADiffAnswersCodeTwo() {
        // Any nonzero errno makes the diff a failure.
        server.reply("/mbox/query/diff", "{\"errno\":2}");

        // An Intent without extras, so the job runs on its defaults.
        new ListAllUnreadMsgsJob(context, new Intent(), receiver, BDUSS, UID).execute();

        // Code 2 is the failure result throughout this class.
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
    }

    @Test
    public void cancellingAFollowTellsTheServerAndDropsTheLocalFollowRow() {
        // The follow row for uk 55 goes in first, so that its absence afterwards proves the job
        // deleted it.
        ContentValues values = new ContentValues();
        values.put("uk", 55L);
        context.getContentResolver().insert(FollowlistUris.followUri(BDUSS), values);
        server.reply("/mbox/relation/cancelfollow", "{\"errno\":0}");
        Intent intent = new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 55L);

        new CancelFollowJob(context, intent, receiver, BDUSS, UID).execute();

        String cancel = server.request("/mbox/relation/cancelfollow");
        assertNotNull(requests.toString(), cancel);
        // The uk reaches the server as a plain uk=55 form parameter.
        assertTrue(cancel, cancel.contains("uk=55"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The row is looked up with uk=? and "55" as the selection argument; once the cancel
        // succeeds, zero rows must match.
        Cursor cursor = context.getContentResolver().query(FollowlistUris.followUri(BDUSS),
                new String[] {"uk"}, "uk=?", new String[] {"55"}, null);
        assertNotNull(cursor);
        try {
            assertEquals(0, cursor.getCount());
        } finally {
            cursor.close();
        }
    }

    @Test
    public void theFollowedPeopleAreListedInTheOrderOfTheirNamesPinyin() {
        // Three records in reply order 61, 62, 63: two names in escaped characters and one
        // lower-case Latin name.
        server.reply("/mbox/relation/getfollowlist", "{\"errno\":0,\"has_more\":0,\"records\":["
                + "{\"uk\":61,\"uname\":\"\u5f20\u4e09\"},{\"uk\":62,\"uname\":\"\u674e\u56db\"},"
                + "{\"uk\":63,\"uname\":\"bob\"}]}");

        new FollowListJob(context, new Intent(), receiver, BDUSS, UID).execute();

        // Sorting is done by the provider on the pinyin_index column that the job filled for each
        // row.
        Cursor cursor = context.getContentResolver().query(FollowlistUris.followUri(BDUSS),
                new String[] {"uk", "pinyin_index"}, null, null, "pinyin_index");
        assertNotNull(cursor);
        List<String> order = new ArrayList<String>();
        try {
            while (cursor.moveToNext()) {
                order.add(cursor.getLong(0) + " " + cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        // The job stores "bob" as "Bob" and the two escaped names as LiSi and ZhangSan, so the
        // ascending order B, L, Z gives 63, 62, 61, which reverses the reply order.
        assertEquals("[63 Bob, 62 LiSi, 61 ZhangSan]", order.toString());
    }

    @Test
    public void joiningAGroupTheServerRefusesPassesItsErrorOn() {
        // A nonzero errno, so the join is refused.
        server.reply("/mbox/group/join", "{\"errno\":2100}");
        // The job needs group id, invite time, inviter uk and sign; of these only gid is checked
        // in the request.
        Intent intent = new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 9L)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_INVITE_TIME", 123L)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 77L)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_INVITE_SIGN", "sig");

        new JoinToGroupJob(context, intent, receiver, BDUSS, UID).execute();

        String join = server.request("/mbox/group/join");
        assertNotNull(requests.toString(), join);
        assertTrue(join, join.contains("gid=9"));
        // The refusal gives code 2, and the server's errno reaches the receiver unchanged under
        // the ERROR key.
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(2100, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void theInviteLinkOfAGroupComesBackAsTheResult() {
        // The reply's link field is the value the job must hand back.
        server.reply("/mbox/group/invite", "{\"errno\":0,\"link\":\"http://example.invalid/g/1\"}");
        Intent intent = new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 9L);

        new InviteUserIntoGroupJob(context, intent, receiver, BDUSS, UID).execute();

        assertTrue(requests.toString(), server.request("/mbox/group/invite").contains("gid=9"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The link arrives under RESULT exactly as the server sent it.
        assertEquals("http://example.invalid/g/1", receiver.results.get(0).getString("com.baidu.netdisA.RESULT"));
    }

    @Test
    public void sendingATextStoresItLocallyThenSendsItAndMarksItSent() {
        // The reply gives one message id, 888, in arr_msg_id together with its ctime 1500.
        server.reply("/mbox/msg/send", "{\"errno\":0,\"arr_msg_id\":[888],\"ctime\":1500}");
        // Receivers are given as uk strings; "55" must match the uk used later to build the
        // message list URI.
        ArrayList<String> receivers = new ArrayList<String>();
        receivers.add("55");
        // EXTRA_TYPE_MSG 1 goes with a text in EXTRA_MSG, while the file test below uses 2 with
        // EXTRA_FSIDS.
        Intent intent = new Intent(CloudP2pSchedulerService.sendLocalAction)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 3)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER", receivers)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO", "friend")
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_MSG", 1)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG", "hello");

        new InsertLocalMsgJob(context, intent, receiver, BDUSS, UID).execute();

        String send = server.request("/mbox/msg/send");
        assertNotNull(requests.toString(), send);
        assertTrue(send, send.contains("hello"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The stored text is found by its content; the row must now carry the server's id 888 and
        // send_state 0, set once the send reply came back.
        Cursor cursor = context.getContentResolver().query(PeopleMessageUris.buildMessageListUri(55L, BDUSS),
                new String[] {"msg_id", "send_state"}, "msg_content=?", new String[] {"hello"}, null);
        assertNotNull(cursor);
        try {
            assertTrue(cursor.moveToFirst());
            assertEquals(888L, cursor.getLong(0));
            assertEquals(0, cursor.getInt(1));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void filesGivenByTheirFsidsAreStoredLocallyThenSentAndMarkedSent() {
        server.reply("/mbox/msg/send", "{\"errno\":0,\"arr_msg_id\":[889],\"ctime\":1500}");
        // A cloud file row with fid 7 is inserted so that the job can resolve fsid 7 to a file
        // before sending.
        ContentValues file = new ContentValues();
        file.put("fid", 7L);
        file.put("server_path", "/a.txt");
        file.put("parent_path", "/");
        file.put("file_name", "a.txt");
        file.put("isdir", 0);
        context.getContentResolver().insert(CloudFiles.buildFilesUri(BDUSS), file);
        ArrayList<String> receivers = new ArrayList<String>();
        receivers.add("55");
        ArrayList<Long> fsids = new ArrayList<Long>();
        fsids.add(7L);
        Intent intent = new Intent(CloudP2pSchedulerService.sendLocalAction)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 3)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER", receivers)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_MSG", 2)
                .putExtra("com.baidu.netdisA.EXTRA_FSIDS", fsids);

        new InsertLocalMsgJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The row is found by the server's id 889, and files_count 1 matches the one fsid sent.
        Cursor cursor = context.getContentResolver().query(PeopleMessageUris.buildMessageListUri(55L, BDUSS),
                new String[] {"send_state", "files_count"}, "msg_id=?", new String[] {"889"}, null);
        assertNotNull(cursor);
        try {
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(0));
            assertEquals(1, cursor.getInt(1));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aBlackListPageOfTheServerIsAskedFromTheGivenStart() {
        // The reply has an empty black_list and has_more 0, so one page is enough.
        server.reply("/mbox/relation/getblacklist", "{\"errno\":0,\"has_more\":0,\"black_list\":[]}");
        // Start 0 and limit 20 must come through as start=0 and limit=20 in the request.
        Intent intent = new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_START", 0)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", 20);

        new ListBlackRelationJob(context, intent, receiver, BDUSS, UID).execute();

        String page = server.request("/mbox/relation/getblacklist");
        assertNotNull(requests.toString(), page);
        assertTrue(page, page.contains("start=0"));
        assertTrue(page, page.contains("limit=20"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }

    @Test
    public void savingMoreFilesThanAllowedReportsTheLimitOfAnAccountWithoutLevel() {
        // 2148 is the one refusal the transfer reply carries back instead of throwing.
        server.reply("/mbox/msg/transfer", "{\"errno\":2148,\"task_id\":0,\"limit\":500,"
                + "\"num_limit_no_vip\":100}");
        // Here the fsids travel as a long[], unlike the ArrayList<Long> used by the send jobs.
        Intent intent = new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", 31L)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", 55L)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PATH", "/saved")
                .putExtra("com.baidu.netdisA.EXTRA_FSIDS", new long[] {7L, 8L})
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 1);

        new TransferShareJob(context, intent, receiver, BDUSS, UID).execute();

        String transfer = server.request("/mbox/msg/transfer");
        assertNotNull(requests.toString(), transfer);
        // The fsids are written as a JSON array with no spaces, so {7, 8} becomes [7,8].
        assertTrue(transfer, transfer.contains("fs_ids=[7,8]"));
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        // ERROR carries the errno 2148, and RESULT carries num_limit_no_vip (100), not limit
        // (500), because the account has no level.
        assertEquals(2148, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
        assertEquals(100, receiver.results.get(0).getInt("com.baidu.netdisA.RESULT"));
    }

    @Test
    public void removingTwoMembersOfAGroupDropsBothLocalRows() {
        // Two member rows of group 9 (uks 77 and 78) are inserted with the columns a member row
        // needs, so both exist before the job runs.
        for (long uk : new long[] {77L, 78L}) {
            ContentValues values = new ContentValues();
            values.put("uk", uk);
            values.put("group_id", 9L);
            values.put("role", 0);
            values.put("status", 1);
            values.put("ctime", 10L);
            context.getContentResolver().insert(GroupPeopleUris.buildPeopleUri(9L, BDUSS), values);
        }
        server.reply("/mbox/group/removeuser", "{\"errno\":0}");
        Intent intent = new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 9L)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST", new long[] {77L, 78L});

        new RemoveGroupUserJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The query covers all of group 9's people, so any member row left behind would show in
        // the count.
        Cursor cursor = context.getContentResolver().query(GroupPeopleUris.buildPeopleUri(9L, BDUSS),
                new String[] {"uk"}, null, null, null);
        assertNotNull(cursor);
        try {
            assertEquals(0, cursor.getCount());
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aSaveWhoseTaskStatusCannotBeReadAnswersCodeTwo() {
        // The transfer succeeds with task_id 5, so the job goes on to ask the task query path for
        // that task's status.
        server.reply("/mbox/msg/transfer", "{\"errno\":0,\"task_id\":5}");
        // An empty body cannot be read as a task status.
        server.reply("/api/taskquery", "");
        Intent intent = new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", 31L)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", 55L)
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PATH", "/saved")
                .putExtra("com.baidu.netdisA.EXTRA_FSIDS", new long[] {7L})
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 1);

        new TransferShareJob(context, intent, receiver, BDUSS, UID).execute();

        // The task query being asked proves the job got past the transfer before failing.
        assertNotNull(requests.toString(), server.request("/api/taskquery"));
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
    }

    @Test
    public void deletingSharedMessagesTheServerAcceptsAnswersCodeOne() {
        server.reply("/mbox/msg/delete", "{\"errno\":0,\"records\":[]}");
        Intent intent = new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSGS_ID", new long[] {31L});

        new DeleteMsgShareJob(context, intent, receiver, BDUSS, UID).execute();

        // The message ids are sent as a JSON array, so {31} becomes [31].
        assertTrue(requests.toString(), server.request("/mbox/msg/delete").contains("msg_ids=[31]"));
        // Comparing the whole list proves the job sent exactly one result, not just that the first
        // one was 1.
        assertEquals("[1]", receiver.codes.toString());
    }

    @Test
    public void aRelationDiffWithoutChangesAnswersCodeOne() {
        // No records and has_more 0, so the diff ends after one request.
        server.reply("/mbox/relation/diff", "{\"errno\":0,\"has_more\":0,\"cursor\":\"c1\",\"records\":[]}");

        new DiffRelationJob(context, new Intent(), receiver, BDUSS, UID).execute();

        assertNotNull(requests.toString(), server.request("/mbox/relation/diff"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }
}
