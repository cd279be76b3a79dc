/*
 * Builds each chat or friends screen under Robolectric, then takes the service intent the screen
 * starts through ChatRequests and runs it through the chat service on the shared job scheduler.
 * Each test then checks two things: the query the local server recorded for the path, and what the
 * screen or the content provider now shows. setUp clears two config singletons, starts the server
 * and signs in before any screen is built. tearDown stops polling, ends the scheduler and stops
 * the server. Every result code the service sends back lands in codes, so a test expecting one
 * successful answer compares it with "[1]". Tests that click after a screen opened first clear the
 * started services, so the request matched next is the one the click started.
 */
package com.baidu.netdisA.ui.cloudp2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.SignedInServerTest.shownRow;
import static com.baidu.netdisA.SignedInServerTest.tap;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.netdisA.ui.cloudp2p.ChatRequests.assertBodyTakesTheRest;
import static com.baidu.netdisA.ui.cloudp2p.ChatRequests.count;
import static com.baidu.netdisA.ui.cloudp2p.ChatRequests.waitFor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pSchedulerService;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The chat and friends screens: each starts, its request intent is handed to the chat service
 * (CloudP2pSchedulerService, as the app service does) and sent to a local server standing in for
 * the cloud p2p host; the screen then shows what the parsed reply stored. Replies are chosen by
 * path; a path with no reply gets errno -1.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    /**
     * The sign-in token, which also keys every provider uri built in the tests, so rows the
     * service stores under it are the rows the screens and count read.
     */
    private static final String BDUSS = "TESTBDUSS";

    /**
     * The signed-in user's uk, passed to signInAndStart; the unread message reply addresses to_uk
     * 1001 and the group member reply lists uk 1001, both matching this value.
     */
    private static final long MY_UK = 1001L;

    /**
     * The Robolectric application; setUp also stores it in BaseApplication.appContext so code
     * reading that static sees this test's context.
     */
    private Application app;

    /**
     * A fresh server per test, started in setUp and stopped in tearDown.
     */
    private LocalJsonServer server;

    /**
     * The server's own list of received requests, printed as the message of each assertNotNull so
     * a missing path shows what did arrive.
     */
    private List<String> requests;

    /**
     * Synchronized because the wrapping receiver installed by ChatRequests.run adds to it on
     * whatever thread the service answers on, while the test thread reads it in waitFor
     * conditions.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * The scheduler signInAndStart creates and starts; each handed-on request runs its jobs here,
     * and tearDown ends it.
     */
    private PriorityJobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        // Must run before signInAndStart, which uses this application for the provider, the
        // account and the started services.
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // For each of the two config stores, the static sInstance field is set to null through
        // reflection, so a store built in an earlier test is not reused in this one.
        for (Class<?> type : new Class<?>[] {ConfigStore.class, PersonalConfigStore.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Started before sign-in, so it is already listening when the first request is handed to
        // the chat service.
        server = new LocalJsonServer("cloud_p2p_domain");
        // The body for any path that has no reply of its own, so an unexpected request gets a
        // failing errno instead of a success.
        server.reply = "{\"errno\":-1}";
        requests = server.requests;
        // Done last; signInAndStart clears the services started during sign-in, so the first
        // request a test finds comes from its screen.
        jobs = ChatRequests.signInAndStart(app, BDUSS, MY_UK);
    }

    /**
     * Runs after each test whether it passed or failed, undoing what setUp and the screens
     * started.
     */
    @After
    public void tearDown() throws Exception {
        // the message polling the list's screen started stops, as at sign-out
        CloudP2PMsgPolllingDelayHelper.getInstance(app).stopPolling();
        // Ends the scheduler that signInAndStart started through RunningApplication.start.
        RunningApplication.end(jobs);
        server.stop();
    }

    /**
     * Waits for the screen's request with this action and hands it to the chat service; the
     * screen's receiver is answered on the main thread, as the app service's handler does.
     */
    private Intent runRequest(String action, long waitMillis) throws InterruptedException {
        // A null key makes ChatRequests.run match on the action alone, so the 0 passed as value is
        // never compared.
        return runRequest(action, null, 0, waitMillis);
    }

    /** As above, for the request whose int extra key (when given) has this value. */
    private Intent runRequest(String action, String key, int value, long waitMillis) throws InterruptedException {
        // The intent returned is the one handed to the service, now carrying the wrapping receiver
        // that records each code before passing it to the screen's receiver.
        return ChatRequests.run(app, jobs, codes, action, key, value, waitMillis);
    }

    /**
     * Counts only the data rows of a list; for example an adapter count of 3 with one header and
     * one footer gives 1.
     */
    private static int rows(ListView list) {
        // A ListView with header or footer views wraps its adapter, so getCount includes those
        // views and they are taken off here.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * One blocked person in the reply; the request must ask for the first page of twenty and the
     * adapter must end with exactly that row.
     */
    @Test
    public void theBlackListScreenAsksTheFirstPageAndListsThePeopleBlocked() throws Exception {
        server.reply("/mbox/relation/getblacklist", "{\"errno\":0,\"has_more\":0,\"count\":\"1\","
                + "\"black_list\":[{\"uk\":77,\"uname\":\"spammer\",\"avatar_url\":\"\"}]}");
        // setup runs the activity through create, start and resume, which is where the screen
        // starts the request matched below.
        final BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();

        runRequest("com.baidu.netdisA.ACTION_LIST_BLACK_RELATION", 5000);
        // The adapter fills only after the service stored the reply and the screen's loader
        // reloaded, so the test polls instead of checking at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mAdapter.getCount() > 0;
            }
        });

        // server.request gives the recorded request for this path, and null when none arrived.
        String page = server.request("/mbox/relation/getblacklist");
        assertNotNull(requests.toString(), page);
        assertTrue(page, page.contains("start=0"));
        assertTrue(page, page.contains("limit=20"));
        assertEquals(1, activity.mAdapter.getCount());
        // The item is cast to Cursor, so the uk column is read from the stored row the adapter
        // holds at position 0.
        Cursor row = (Cursor) activity.mAdapter.getItem(0);
        assertEquals(77L, row.getLong(row.getColumnIndex("uk")));
        assertEquals(android.view.View.VISIBLE, activity.mListView.getVisibility());
    }

    @Test
    public void theGroupListScreenFetchesTheGroupsSavedToContacts() throws Exception {
        // The reply holds two groups, gid 9 with gtype 1 and gid 10 with gtype 0; the later count
        // of 1 shows only one of them reaches the list.
        server.reply("/mbox/group/list", "{\"errno\":0,\"timestamp\":100,\"records\":["
                + "{\"gid\":9,\"name\":\"family\",\"gtype\":1,\"ctime\":50,\"member_count\":3,\"photoinfo\":[]},"
                + "{\"gid\":10,\"name\":\"unsaved\",\"gtype\":0,\"ctime\":60,\"member_count\":3,\"photoinfo\":[]}]}");
        final GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();

        runRequest("com.baidu.netdisA.ACTION_LIST_GROUPS", 5000);
        // Looked up by id, and final so the anonymous condition below can read it.
        final ListView list = (ListView) activity.findViewById(com.baidu.netdisA.R.id.group_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });

        String groups = server.request("/mbox/group/list");
        assertNotNull(requests.toString(), groups);
        assertTrue(groups, groups.contains("type=0"));
        // Only the group kept in the contacts is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
    }

    @Test
    public void theConversationListPollsAndShowsTheNewMessage() throws Exception {
        // Both diff and unreadlist get replies, and both are asserted as requested, so one poll
        // must go from the diff on to the unread list.
        server.reply("/mbox/query/diff", "{\"errno\":0,\"timestamp\":100,\"single_msg_read\":1,"
                + "\"group_list_read\":0,\"group_msg_read\":[]}");
        server.reply("/mbox/msg/unreadlist", "{\"errno\":0,\"timestamp\":100,\"records\":[{\"msg_id\":31,"
                + "\"msg_type\":1,\"ctime\":1500,\"from_uk\":55,\"from_uname\":\"friend\",\"to_uk\":1001,"
                + "\"msg\":\"hi there\",\"status\":0,\"filelist\":{}}]}");
        // Polling runs only while the app's screen is on top.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // The top task's activity is set to the list screen itself before that screen is built.
        top.topActivity = new ComponentName(app, ShareListActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        final ShareListActivity activity = Robolectric.buildActivity(ShareListActivity.class).setup().get();

        // The middle polling level waits five seconds before its first poll.
        Intent poll = runRequest("com.baidu.netdisA.ACTION_ALL_LIST_MSG", 20000);
        // The request wait above is 20 s rather than 5 s because of the delay before the first
        // poll; waitFor then runs the main looper until a data row shows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity.mListView) > 0;
            }
        });

        // Checked on the intent run returned, which is the very intent the service handled.
        assertTrue(poll.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATISTICS_PARAMS")
                .startsWith("polling@#"));
        assertNotNull(requests.toString(), server.request("/mbox/query/diff"));
        assertNotNull(requests.toString(), server.request("/mbox/msg/unreadlist"));
        // The message is stored under the sender uk 55, the from_uk of the reply, with the reply's
        // text as its content.
        assertEquals(1, count(app, PeopleMessageUris.buildMessageListUri(55L, BDUSS), "msg_content=?", "hi there"));
        assertEquals(1, rows(activity.mListView));
        // codes.get(0) is the first answer the service sent back; 1 is the code these tests expect
        // on success.
        assertEquals(Integer.valueOf(1), codes.get(0));
    }

    @Test
    public void aTextTypedInAConversationIsSentAndMarkedSent() throws Exception {
        // The reply gives message id 888, which the stored row is checked for below.
        server.reply("/mbox/msg/send", "{\"errno\":0,\"arr_msg_id\":[888],\"ctime\":1500}");
        Intent start = new Intent(app, ConversationActivity.class)
                .setData(PeopleUris.buildPersonUri(55L, BDUSS))
                .putExtra("extra_title", "friend");
        final ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, start)
                .setup().get();
        // Cleared after the screen opened, so the send request found next is the one the click
        // starts.
        shadowOf(app).clearStartedServices();

        activity.mInputEditText.setText("hello");
        // The click starts the send; runToAnswer matches it by the service's sendLocalAction and
        // then waits until a code arrives.
        activity.findViewById(com.baidu.netdisA.R.id.btn_send_text).performClick();
        ChatRequests.runToAnswer(app, jobs, codes, CloudP2pSchedulerService.sendLocalAction);

        String send = server.request("/mbox/msg/send");
        assertNotNull(requests.toString(), send);
        assertTrue(send, send.contains("hello"));
        assertTrue(send, send.contains("55"));
        assertEquals("", activity.mInputEditText.getText().toString());
        // Exactly one row for friend 55 has msg_id 888 and send_state 0, so the local message took
        // the server's id and that state.
        assertEquals(1, count(app, PeopleMessageUris.buildMessageListUri(55L, BDUSS), "msg_id=? AND send_state=0", "888"));
    }

    @Test
    public void aPersonsPageAsksTheServerForTheUserAndShowsTheStoredProfile() throws Exception {
        server.reply("/api/user/getinfo", "{\"errno\":0,\"records\":[{\"uk\":77,\"uname\":\"bob\","
                + "\"nick_name\":\"Bobby\",\"follow_flag\":1,\"avatar_url\":\"\"}]}");
        // The uk extra picks the person; 77 matches the uk of the reply's record.
        Intent start = new Intent(app, UserInfoActivity.class).putExtra("extra_uk", 77L);
        final UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, start).setup().get();

        runRequest("com.baidu.netdisA.ACTION_GET_USERINFO", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "bob".equals(activity.mUserInfo.mUName);
            }
        });

        String info = server.request("/api/user/getinfo");
        assertNotNull(requests.toString(), info);
        assertTrue(info, info.contains("user_list=[77]"));
        assertTrue(info, info.contains("need_relation=1"));
        // Exactly one answer came back, and it was 1.
        assertEquals("[1]", codes.toString());
        // A null selection counts every row at the person uri for uk 77, which must be one.
        assertEquals(1, count(app, PeopleUris.buildPersonUri(77L, BDUSS), null));
        assertEquals("Bobby", activity.mUserInfo.mNickName);
        assertEquals(1, activity.mUserInfo.mFollowFlag);
    }

    @Test
    public void aGroupsDetailsListTheMembersAndShareTheInviteLink() throws Exception {
        // Two members of group 9 in the reply: the signed-in user 1001 and uk 77.
        server.reply("/mbox/group/listuser", "{\"errno\":0,\"timestamp\":1,\"count\":2,\"records\":["
                + "{\"uk\":1001,\"uname\":\"tester\",\"gid\":9,\"ctime\":10,\"role\":1,\"avatar_url\":\"\"},"
                + "{\"uk\":77,\"uname\":\"bob\",\"gid\":9,\"ctime\":11,\"role\":0,\"avatar_url\":\"\"}]}");
        // The invite reply carries the link the share helper must keep.
        server.reply("/mbox/group/invite", "{\"errno\":0,\"link\":\"http://example.invalid/g/9\"}");
        Intent start = new Intent(app, GroupConversationDetailActivity.class)
                .setData(GroupUris.groupUri(9L, BDUSS)).putExtra("extra_title", "family");
        final GroupConversationDetailActivity activity = Robolectric.buildActivity(
                GroupConversationDetailActivity.class, start).setup().get();

        // The member list request is the one the details screen started during setup.
        runRequest("com.baidu.netdisA.ACTION_LIST_GROUP_USER", 5000);
        final android.widget.GridView members = (android.widget.GridView) activity.findViewById(
                com.baidu.netdisA.R.id.group_grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getAdapter().getCount() >= 2;
            }
        });
        String list = server.request("/mbox/group/listuser");
        assertNotNull(requests.toString(), list);
        assertTrue(list, list.contains("gid=9"));
        assertEquals("[1]", codes.toString());
        // Both members are stored under group 9's member uri.
        assertEquals(2, count(app, com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris.buildPeopleUri(9L, BDUSS), null));
        // Only a lower bound is checked on the grid, the same one the wait used.
        assertTrue(String.valueOf(members.getAdapter().getCount()), members.getAdapter().getCount() >= 2);

        // Cleared so the invite request matched next is the one the share click starts.
        shadowOf(app).clearStartedServices();
        activity.findViewById(com.baidu.netdisA.R.id.share_empty_group).performClick();
        runRequest("com.baidu.netdisA.ACTION_INVITE_USER_TO_GROUP", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mShareEmptyGroupLinkHelper.groupLinkUrl != null;
            }
        });

        assertTrue(requests.toString(), server.request("/mbox/group/invite").contains("gid=9"));
        // The helper holds the link from the reply unchanged.
        assertEquals("http://example.invalid/g/9", activity.mShareEmptyGroupLinkHelper.groupLinkUrl);
    }

    @Test
    public void aConversationsFilesAreBrowsedByMonth() throws Exception {
        // Two month records, so the by-month list must end with two entries.
        server.reply("/mbox/category/list", "{\"errno\":0,\"records\":[{\"month\":201612,\"count\":3},"
                + "{\"month\":201611,\"count\":1}]}");
        Intent start = new Intent(app, CategoryFileListActivity.class).setData(PeopleUris.buildPersonUri(55L, BDUSS));
        CategoryFileListActivity activity = Robolectric.buildActivity(CategoryFileListActivity.class, start)
                .setup().get();

        // ChatRequests.run takes only a category request whose EXTRA_CATEGORY extra is 1; each
        // other started intent it reads is dropped on the way.
        Intent months = runRequest("com.baidu.netdisA.ACTION_GET_CATEGORY_LIST",
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_CATEGORY", 1, 5000);
        // The loop does not stop at a match, so if several fragments are ShareTimeFileListFragment
        // the last one is kept.
        ShareTimeFileListFragment byMonth = null;
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareTimeFileListFragment) {
                byMonth = (ShareTimeFileListFragment) fragment;
            }
        }
        assertNotNull(byMonth);
        final ShareTimeFileListFragment list = byMonth;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.mAdapter.getCount() >= 2;
            }
        });

        // The returned intent is the one handed to the service, and it carried category 1.
        assertEquals(1, months.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_CATEGORY", 0));
        String category = server.request("/mbox/category/list");
        assertNotNull(requests.toString(), category);
        assertTrue(category, category.contains("type=1"));
        assertTrue(category, category.contains("t_id=55"));
        assertTrue(category, category.contains("category=1"));
        // Exactly two entries, one per month record.
        assertEquals(2, list.mAdapter.getCount());
        assertEquals(android.view.View.VISIBLE, list.mObjectListListView.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // a tall phone: the footer's rows are high in the default graphics
    public void filesPickedInAGroupAreSavedToMyNetdiskInOneBatch() throws Exception {
        // The commit reply gives task id t-1, which the status request must carry and the fragment
        // must keep.
        server.reply("/mbox/batchtransfer/commit", "{\"errno\":0,\"task_id\":\"t-1\"}");
        // The status reply reports one file done, none failed, and message 31 with status 1.
        server.reply("/mbox/batchtransfer/status", "{\"errno\":0,\"total\":1,\"success\":1,\"failed\":0,"
                + "\"process\":0,\"android_records\":{\"msg_info\":[{\"msg_id\":31,\"status\":1}]}}");
        // The extras give group 9 and the single picked message 31, which the commit request must
        // carry.
        Intent start = new Intent(app, BatchTransferTaskListActivity.class).setData(GroupUris.groupUri(9L, BDUSS))
                .putExtra("extra_gid", 9L).putExtra("extra_msgid_array", new long[] {31L});
        BatchTransferTaskListActivity activity = Robolectric.buildActivity(BatchTransferTaskListActivity.class, start)
                .setup().get();
        // The layout is checked before any request: with no header, the task list sits above the
        // fragment container and is taller than it.
        assertBodyTakesTheRest(activity, 0, com.baidu.netdisA.R.id.batch_transfer_task_list,
                com.baidu.netdisA.R.id.batch_transfer_fragment_container);
        // Cleared after setup so the commit request found next comes from the copy click.
        shadowOf(app).clearStartedServices();
        // The first fragment is cast to the copy fragment; the cast fails if another fragment is
        // first.
        final BatchTransferCopyByUserFragment copy = (BatchTransferCopyByUserFragment) activity
                .getSupportFragmentManager().getFragments().get(0);

        activity.findViewById(com.baidu.netdisA.R.id.copyto_btn).performClick();
        runRequest("com.baidu.netdisA.ACTION_BATCHTRANSFER_MSG_AND_TAG", 5000);
        // Waits for an answer and for the fragment to leave its running state, so the checks below
        // see the finished task.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !codes.isEmpty() && !copy.isBatchTransferRunning;
            }
        });

        String commit = server.request("/mbox/batchtransfer/commit");
        assertNotNull(requests.toString(), commit);
        assertTrue(commit, commit.contains("msg_ids=[31]"));
        assertTrue(commit, commit.contains("gid=9"));
        assertTrue(commit, commit.contains("type=2"));
        // The status request must ask about the task id the commit returned.
        assertTrue(requests.toString(), server.request("/mbox/batchtransfer/status").contains("task_id=t-1"));
        assertEquals("[1]", codes.toString());
        assertEquals("t-1", copy.mTransferTaskId);
        // the done state shows its OK alone: the copy row, the spinner and Retry hide with their states
        assertTrue(activity.findViewById(com.baidu.netdisA.R.id.task_done_btn).isShown());
        // Each of these three views must be hidden in the done state; isShown is false when the
        // view or any ancestor is not visible.
        for (int other : new int[] {com.baidu.netdisA.R.id.copyto_btn, com.baidu.netdisA.R.id.loading_text,
                com.baidu.netdisA.R.id.task_reload_btn}) {
            assertFalse(activity.findViewById(other).isShown());
        }
    }

    @Test
    public void aNetdiskFileSharedToAFriendIsSentFromTheConversationPicked() throws Exception {
        server.reply("/mbox/msg/send", "{\"errno\":0,\"arr_msg_id\":[889],\"ctime\":1600}");
        // A conversation row for friend 55 is inserted straight into the provider, so the pick
        // screen has one conversation to list without a server request.
        android.content.ContentValues conversation = new android.content.ContentValues();
        conversation.put("conversation_type", 0);
        conversation.put("group_id_conversation_uk", 55L);
        conversation.put("conversation_name", "friend");
        conversation.put("uk", 55L);
        conversation.put("msg_type", 0);
        conversation.put("ctime", 1000L);
        app.getContentResolver().insert(com.baidu.netdisA.cloudp2p.provider.ConversationUris.conversationsUri(BDUSS),
                conversation);
        ArrayList<com.baidu.netdisA.cloudp2p.network.model.ShareFile> files =
                new ArrayList<com.baidu.netdisA.cloudp2p.network.model.ShareFile>();
        // The 7001 given here is the value the send request's fs_ids must hold.
        files.add(new com.baidu.netdisA.cloudp2p.network.model.ShareFile("a.doc", 0, 10L, "/docs/a.doc", "md5",
                4, 7001L, 100L, 100L));
        // The picked files reach the pick screen as a serializable list under extra_files.
        Bundle share = new Bundle();
        share.putSerializable("extra_files", files);
        final PickShareListActivity pick = Robolectric.buildActivity(PickShareListActivity.class,
                new Intent(app, PickShareListActivity.class).putExtras(share)).setup().get();
        final ListView conversations = (ListView) pick.findViewById(com.baidu.netdisA.R.id.person_list);
        // getAdapter is checked for null first, since the list may have no adapter until its data
        // loads.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return conversations.getAdapter() != null && conversations.getAdapter().getCount() > 0;
            }
        });

        conversations.performItemClick(null, 0, conversations.getAdapter().getItemId(0));
        // The click must start the chat screen; its intent is then built into a real activity
        // below.
        Intent chat = shadowOf(pick).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // Cleared before the chat screen is built, so the send matched next is the one it starts.
        shadowOf(app).clearStartedServices();
        // No click follows, so building the chat from the picked intent is what starts the send.
        Robolectric.buildActivity(ConversationActivity.class, chat).setup();
        ChatRequests.runToAnswer(app, jobs, codes, CloudP2pSchedulerService.sendLocalAction);

        String send = server.request("/mbox/msg/send");
        assertNotNull(requests.toString(), send);
        assertTrue(send, send.contains("fs_ids=[7001]"));
        // Either form of the receiver list is accepted: the uk quoted or bare.
        assertTrue(send, send.contains("receiver=[\"55\"]") || send.contains("receiver=[55]"));
        assertEquals("[1]", codes.toString());
    }

    @Test
    public void thePrivacySwitchShowsWhetherPeopleMayFindMeByPhoneNumber() throws Exception {
        // The reply maps switch 512 to 1.
        server.reply("/api/account/getswitch", "{\"errno\":0,\"list\":{\"512\":1}}");
        // A bare host activity; the fragment is added into android.R.id.content and the
        // transaction executed at once, so its view exists for the lookup below.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(
                android.support.v4.app.FragmentActivity.class).setup().get();
        com.baidu.netdisA.ui.PrivacySettingFragment privacy = new com.baidu.netdisA.ui.PrivacySettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, privacy).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        final com.baidu.netdisA.ui.widget.SettingsItemView byPhone = (com.baidu.netdisA.ui.widget.SettingsItemView)
                privacy.getView().findViewById(com.baidu.netdisA.R.id.fi_search_me_by_phone_number);
        // Until the server answers, the switch shows people may find me.
        assertTrue(byPhone.isChecked());

        // Only the get request whose switch type extra is 512 is taken.
        runRequest("com.baidu.netdisA.ACTION_ACCOUNT_SWITCH_GET", "com.baidu.netdisA.cloundp2p.extra.EXTRA_SWITCH_TYPE",
                512, 5000);
        // Waits for the answer and for the switch to turn off.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !codes.isEmpty() && !byPhone.isChecked();
            }
        });

        String get = server.request("/api/account/getswitch");
        assertNotNull(requests.toString(), get);
        assertTrue(get, get.contains("switch=512"));
        assertEquals("[1]", codes.toString());
        // The server's 1 means the search is forbidden.
        assertTrue(!byPhone.isChecked());
    }

    @Test
    public void followingAPersonFromTheirPageOpensTheConversationWithANotice() throws Exception {
        // follow_flag 0 in the reply, so the person is not yet followed when the page shows.
        server.reply("/api/user/getinfo", "{\"errno\":0,\"records\":[{\"uk\":78,\"uname\":\"carol\","
                + "\"follow_flag\":0,\"avatar_url\":\"\"}]}");
        server.reply("/mbox/relation/addfollow", "{\"errno\":0}");
        Intent start = new Intent(app, UserInfoActivity.class).putExtra("extra_uk", 78L);
        final UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, start).setup().get();
        runRequest("com.baidu.netdisA.ACTION_GET_USERINFO", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "carol".equals(activity.mUserInfo.mUName);
            }
        });
        // Cleared so the follow request matched next comes from the add button, not from the
        // page's info load.
        shadowOf(app).clearStartedServices();

        activity.findViewById(com.baidu.netdisA.R.id.add_friends).performClick();
        runRequest("com.baidu.netdisA.ACTION_ADD_FOLLOW", 5000);
        // Two answers in total are expected: one for the info load and one for the follow.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.size() >= 2;
            }
        });

        String follow = server.request("/mbox/relation/addfollow");
        assertNotNull(requests.toString(), follow);
        assertTrue(follow, follow.contains("uk=78"));
        assertTrue(follow, follow.contains("type=normal"));
        assertEquals("[1, 1]", codes.toString());
        // The first follow leaves a notice in the still empty conversation.
        assertEquals(1, count(app, PeopleMessageUris.buildMessageListUri(78L, BDUSS), null));
    }

    @Test
    public void withoutANicknameSendingAFileAsksForOneAndSavesIt() throws Exception {
        server.reply("/api/user/setinfo", "{\"errno\":0}");
        // The stored user name is replaced by one with asterisks; the comment at the click says a
        // masked name is why a nickname is asked.
        CloudUserInfoBean masked = new CloudUserInfoBean();
        masked.mUK = MY_UK;
        masked.mUName = "te***er";
        AccountUtils.getInstance().updateCloudUserInfo(app, masked);
        Intent start = new Intent(app, ConversationActivity.class)
                .setData(PeopleUris.buildPersonUri(55L, BDUSS)).putExtra("extra_title", "friend");
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, start).setup().get();
        shadowOf(app).clearStartedServices();

        activity.findViewById(com.baidu.netdisA.R.id.btn_send_file).performClick();
        // The name shown to the friend is masked, so a nickname is asked first, not the file.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The latest dialog is taken as the nickname prompt; the cast fails if another dialog was
        // shown last.
        final com.baidu.netdisA.ui.widget.EditLoadingDialog ask =
                (com.baidu.netdisA.ui.widget.EditLoadingDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("OK", ask.getRightBtn().getText().toString());
        // Spaces around the name are typed, yet the request must hold nick_name=Neo, so they are
        // dropped before sending.
        ask.getEditText().setText(" Neo ");
        ask.getRightBtn().performClick();
        runRequest("com.baidu.netdisA.ACTION_SET_USERINFO", 5000);
        // The prompt closes once the save has finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ask.isShowing();
            }
        });

        String set = server.request("/api/user/setinfo");
        assertNotNull(requests.toString(), set);
        assertTrue(set, set.contains("nick_name=Neo"));
        assertEquals("[1]", codes.toString());
        assertEquals("Neo", AccountUtils.getInstance().getNickName());
    }

    /**
     * Searches the view tree depth first and returns the first WebView met, or null when there is
     * none; a WebView is returned before any of its children are searched.
     */
    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aRichMediaNoticeInAConversationOpensItsPage() throws Exception {
        // The page url points at the local server, so no outside host is loaded.
        String page = "http://" + server.host() + "/notice/7";
        // A message of type 9 with a rich text title and url is inserted straight into friend 55's
        // message list, so no server reply is needed to show it.
        android.content.ContentValues notice = new android.content.ContentValues();
        notice.put("conversation_uk", 55L);
        notice.put("uk", 55L);
        notice.put("msg_id", 41L);
        notice.put("msg_type", 9);
        notice.put("msg_content", "");
        notice.put("rich_text_title", "New offer");
        notice.put("rich_text_url", page);
        notice.put("ctime", 1500L);
        notice.put("send_state", 0);
        notice.put("status", 1);
        app.getContentResolver().insert(PeopleMessageUris.buildMessageListUri(55L, BDUSS), notice);
        Intent start = new Intent(app, ConversationActivity.class)
                .setData(PeopleUris.buildPersonUri(55L, BDUSS)).putExtra("extra_title", "friend");
        final ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, start).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(chat.mListView) > 0;
            }
        });

        // The first data row follows the header views, so its position equals the header count;
        // with one header it is 1.
        int row = chat.mListView.getHeaderViewsCount();
        tap(shownRow(chat.mListView, row));
        // The tap must start RichMediaActivity with the page in extra_url.
        Intent open = shadowOf(chat).getNextStartedActivity();

        assertNotNull(open);
        assertEquals(RichMediaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(page, open.getStringExtra("extra_url"));
        RichMediaActivity media = Robolectric.buildActivity(RichMediaActivity.class, open).setup().get();
        // Runs what setup queued on the main looper before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView web = findWebView(media.getWindow().getDecorView());
        assertNotNull(web);
        // The shadow records the last url the WebView loaded, which must be the page itself.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the page's frame takes the room below the title bar
        android.view.View window = media.getWindow().getDecorView();
        // More than half the window height, as a loose check that the frame fills the space below
        // the title bar.
        assertTrue(media.findViewById(com.baidu.netdisA.R.id.content).getHeight() > window.getHeight() / 2);
    }

    @Test
    public void aFriendsSettingsStartAGroupWithThemAndItsInviteLink() throws Exception {
        // The reply creates group 12, with a link and its group info; the service stores that
        // group.
        server.reply("/mbox/group/specialcreate", "{\"errno\":0,\"gid\":12,\"groupname\":\"tester,friend\","
                + "\"link\":\"http://example.invalid/g/12\",\"timestamp\":5,\"groupinfo\":[{\"gid\":12,"
                + "\"name\":\"tester,friend\",\"gtype\":0,\"ctime\":5,\"member_count\":2,\"photoinfo\":[]}]}");
        Intent start = new Intent(app, SingleConversationDetailActivity.class)
                .setData(PeopleUris.buildPersonUri(55L, BDUSS));
        SingleConversationDetailActivity settings = Robolectric.buildActivity(SingleConversationDetailActivity.class,
                start).setup().get();
        // Cleared after setup so the create request matched next comes from the share panel.
        shadowOf(app).clearStartedServices();

        settings.findViewById(com.baidu.netdisA.R.id.share_empty_group).performClick();
        // The share panel comes first; the group is made once a way to share the link is picked.
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.GridView ways = (android.widget.GridView) panel.findViewById(com.baidu.netdisA.R.id.share_gridview);
        // The adapter's views are made directly with getView so their titles can be read.
        android.view.View first = ways.getAdapter().getView(0, null, ways);
        assertEquals("Copy link", ((android.widget.TextView) first.findViewById(com.baidu.netdisA.R.id.title)).getText().toString());
        assertEquals("More", ((android.widget.TextView) ways.getAdapter().getView(1, null, ways)
                .findViewById(com.baidu.netdisA.R.id.title)).getText().toString());
        // Picking the first way, Copy link, is what starts the create request matched next.
        ways.performItemClick(first, 0, ways.getAdapter().getItemId(0));
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_SPECIAL_CREATE_GROUP");

        String create = server.request("/mbox/group/specialcreate");
        assertNotNull(requests.toString(), create);
        assertTrue(create, create.contains("user_list=[55]"));
        assertEquals("[1]", codes.toString());
        // Group 12 from the reply is stored under the groups uri.
        assertEquals(1, count(app, GroupUris.groupsUri(BDUSS), "group_id=?", "12"));
    }
}
