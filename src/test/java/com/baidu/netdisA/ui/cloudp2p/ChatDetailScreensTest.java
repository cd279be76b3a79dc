/*
 * Drives the chat screens end to end in Robolectric. Each test puts replies into the map by
 * request path, opens a screen, waits for the service intent that the screen starts, and runs it
 * through ChatRequests, so the request is really sent to the in-process HttpServer. setUp clears
 * the two config singletons, starts the server on a free loopback port and writes that port as
 * cloud_p2p_domain before signing in. That order sends every request made after sign-in to this
 * server. The handler logs each request as its path plus its decoded body into requests, which
 * request() searches by path. codes gathers the result codes the screens get back, asserted as
 * "[1]" after a step that succeeded.
 */
package com.baidu.netdisA.ui.cloudp2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.netdisA.SignedInServerTest.tap;
import static com.baidu.netdisA.ui.cloudp2p.ChatRequests.assertBodyTakesTheRest;
import static com.baidu.netdisA.ui.cloudp2p.ChatRequests.count;
import static com.baidu.netdisA.ui.cloudp2p.ChatRequests.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.provider.CategoryUris;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.LocalShareUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pSchedulerService;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.preview.video.InstallVideoPlayerPluginActivity;
import com.baidu.netdisA.ui.WapGroupInfoActivity;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.util.VideoPluginManager;
import com.baidu.netdisA.wap.launch.IntentWapLaunchSource;
import com.baidu.netdisA.wap.launch.WapLauncher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The chat's detail screens: emoticons in a conversation, the album picker, the friend
 * recommendations fetched at start-up, a message's file detail and its save screen, and the
 * upload progress of a message. Each request the screen starts is handed to the chat service
 * (CloudP2pSchedulerService) and sent to a local server standing in for the cloud p2p host.
 * Replies are chosen by path; a path with no reply gets errno -1.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailScreensTest {

    /**
     * The signed-in token; the same value builds every content URI the tests write and read, so
     * stored rows belong to the account the screens show.
     */
    private static final String BDUSS = "TESTBDUSS";

    private static final long MY_UK = 1001L;

    private Application app;

    private HttpServer server;

    /**
     * One entry per request, "path body"; synchronized because the handler thread adds while the
     * test thread reads.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Reply bodies keyed by request path alone; each test puts its replies before opening the
     * screen that sends the request.
     */
    private final Map<String, String> replies = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Result codes recorded by ChatRequests for the requests it runs; tests clear it before the
     * step whose code they assert.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Scheduler returned by signInAndStart; every runRequest and runToAnswer runs its job on it,
     * and tearDown ends it.
     */
    private PriorityJobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Both config singletons are cleared by reflection so that getInstance builds fresh
        // stores, and nothing an earlier test put, such as another server's port, is read again.
        for (Class<?> type : new Class<?>[] {ConfigStore.class, PersonalConfigStore.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // A backlog of 0 leaves the connection queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the path is kept: replies are looked up by it, and the log holds the path
                // with the decoded body but not the query string, so every asserted parameter must
                // travel in the body.
                String path = exchange.getRequestURI().getPath();
                // URL decoding turns %xx escapes back into characters and '+' into spaces, which
                // lets assertions look for fs_ids=[7001] or a folder path with a space in it.
                requests.add(path + " " + URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8"));
                String body = replies.containsKey(path) ? replies.get(path) : "{\"errno\":-1}";
                byte[] reply = body.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // The length sent is the byte count of the UTF-8 body, not its character count, so
                // replies with non-ASCII text are framed correctly.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                // Closing the response body ends the exchange.
                out.close();
            }
        });
        server.start();
        // Points the chat host at this server and commits it before signInAndStart runs below.
        ConfigStore.getInstance().putString("cloud_p2p_domain", "127.0.0.1:" + server.getAddress().getPort());
        ConfigStore.getInstance().commit();
        jobs = ChatRequests.signInAndStart(app, BDUSS, MY_UK);
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(jobs);
        // stop(0) stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Copies in 1024-byte chunks until read reports no more bytes, then decodes the whole as
        // UTF-8, so a character split across two chunks still decodes correctly.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Waits for the screen's request with this action and hands it to the chat service; the
     * screen's receiver is answered on the main thread, as the app service's handler does.
     */
    private Intent runRequest(String action, long waitMillis) throws InterruptedException {
        // The wait bound is passed through unchanged; the tests here use 5000 ms.
        return ChatRequests.run(app, jobs, codes, action, null, 0, waitMillis);
    }

    /** The group "family" (id 9) made by createUk, as the group list stores it. */
    private void insertFamilyGroup(long createUk) {
        ContentValues group = new ContentValues();
        group.put("group_id", 9L);
        group.put("name", "family");
        group.put("type", 1);
        group.put("ctime", 50L);
        group.put("create_uk", createUk);
        app.getContentResolver().insert(GroupUris.groupsUri(BDUSS), group);
    }

    /** Opens the details of the group "family", as its conversation does. */
    private GroupConversationDetailActivity openFamilyGroup() {
        Intent start = new Intent(app, GroupConversationDetailActivity.class)
                .setData(GroupUris.groupUri(9L, BDUSS)).putExtra("extra_title", "family");
        return Robolectric.buildActivity(GroupConversationDetailActivity.class, start).setup().get();
    }

    private String request(String path) {
        // Iterating a synchronized list must hold its lock, or the handler thread could add an
        // entry mid-loop.
        synchronized (requests) {
            for (String request : requests) {
                // Matches the path followed by a space, so "/mbox/group/join" cannot match a
                // longer path that merely starts with it; the first match in arrival order is
                // returned, null if none.
                if (request.startsWith(path + " ")) {
                    return request;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first: the view itself if it is of the type, else the first match among its
        // children in index order, else null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emoticonsPickedFromThePanelAreTypedAsTheirNamesAndSent() throws Exception {
        // The send answer gives back message id 890 and ctime 1500.
        replies.put("/mbox/msg/send", "{\"errno\":0,\"arr_msg_id\":[890],\"ctime\":1500}");
        Intent start = new Intent(app, ConversationActivity.class)
                .setData(PeopleUris.buildPersonUri(55L, BDUSS)).putExtra("extra_title", "friend");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, start).setup().get();
        // Services started while the chat opened are dropped, so runToAnswer finds the send.
        shadowOf(app).clearStartedServices();
        View panel = chat.findViewById(R.id.expression_relative_layout);

        chat.findViewById(R.id.expression_button).performClick();
        // The panel opens a moment later, once the keyboard has begun to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first GridView inside the pager is the page of emoticons shown.
        GridView page = find(chat.mExpressionViewPager, GridView.class);
        assertNotNull(page);
        ExpressionAdapter smileys = (ExpressionAdapter) page.getAdapter();
        // Cells 0 and 1 type the names of the first two emoticons; the delete press below removes
        // the second.
        page.performItemClick(null, 0, 0);
        page.performItemClick(null, 1, 1);
        // The last cell of a page is the delete key, which takes back what was typed last.
        int delete = smileys.getCount() - 1;
        // The delete cell's own view is built and passed, the view a real tap on that cell would
        // pass.
        page.performItemClick(smileys.getView(delete, null, page), delete, delete);

        String typed = chat.mInputEditText.getText().toString();
        assertTrue(typed, typed.startsWith("[微笑]"));
        assertFalse(typed, typed.contains("[大笑]"));
        // The first name is four characters long, and at least one ImageSpan over characters 0 to
        // 4 shows it as a picture.
        assertTrue(chat.mInputEditText.getText().getSpans(0, 4, ImageSpan.class).length > 0);
        chat.findViewById(R.id.btn_send_text).performClick();
        // The send goes out as the local-send action and is run to its answer.
        ChatRequests.runToAnswer(app, jobs, codes, CloudP2pSchedulerService.sendLocalAction);

        String send = request("/mbox/msg/send");
        assertNotNull(requests.toString(), send);
        assertTrue(send, send.contains("[微笑]"));
        assertFalse(send, send.contains("[大笑]"));
        assertEquals("[1]", codes.toString());
    }

    @Test
    public void theAlbumPickerListsTheGroupsAlbumsAndHandsBackTheOneOpened() throws Exception {
        // Two albums with parent 0: tag 7 trip and tag 8 moving.
        replies.put("/mbox/tag/list", "{\"errno\":0,\"timestamp\":100,\"records\":{\"has_more\":0,\"tag_list\":["
                + "{\"tag_id\":7,\"parent_id\":0,\"name\":\"trip\",\"ctime\":50,\"mtime\":50,\"status\":0},"
                + "{\"tag_id\":8,\"parent_id\":0,\"name\":\"moving\",\"ctime\":60,\"mtime\":60,\"status\":0}],"
                + "\"msg_list\":[]}}");
        Intent start = new Intent(app, ShareTagPickActivity.class).setData(GroupUris.groupUri(9L, BDUSS))
                .putExtra(ShareTagPickActivity.NO_SHOW_TAGS, new long[] {8L});
        ShareTagPickActivity pick = Robolectric.buildActivity(ShareTagPickActivity.class, start).setup().get();
        // The picker's first fragment holds the album list.
        final AllShareFileListFragment albums = (AllShareFileListFragment) pick.getSupportFragmentManager()
                .getFragments().get(0);

        // The list request for the group's root, waited for up to 5000 ms and run.
        Intent root = runRequest("com.baidu.netdisA.ACTION_GET_CATEGORY_TAG_LIST", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return albums.mAdapter.getCount() > 0;
            }
        });

        String list = request("/mbox/tag/list");
        assertNotNull(requests.toString(), list);
        assertTrue(list, list.contains("gid=9"));
        assertTrue(list, list.contains("tag_id=0"));
        // The picker asks for albums only.
        assertTrue(list, list.contains("type=1"));
        // The root request carries type 1 in its extra, matching type=1 in the body.
        assertEquals(1, root.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0));
        // Both albums are stored, the hidden one too, as rows with is_tag=1.
        assertEquals(2, count(app, CategoryUris.taggedMessagesUri(9L, BDUSS), "is_tag=1"));
        // The album being moved is not offered as the target.
        assertEquals(1, albums.mAdapter.getCount());

        shadowOf(app).clearStartedServices();
        // The first data row sits right after the header views.
        int row = albums.mListView.getHeaderViewsCount();
        albums.mListView.performItemClick(null, row, albums.mListView.getAdapter().getItemId(row));
        // Opening an album starts another list request, this time for tag 7.
        Intent opened = runRequest("com.baidu.netdisA.ACTION_GET_CATEGORY_TAG_LIST", 5000);
        assertEquals(7L, opened.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_ID", 0));
        // This button closes the picker with the opened album as its result.
        pick.findViewById(R.id.cloudp2p_group_msg_select_all_btn).performClick();

        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result extra is the album id as a Long.
        assertEquals(Long.valueOf(7L), shadowOf(pick).getResultIntent()
                .getSerializableExtra(ShareTagPickActivity.SELECT_TAG));
    }

    @Test
    public void recommendationsFetchedAtStartUpAreListedFromTheConversationList() throws Exception {
        // One person, uk 88, with follow_flag 1.
        replies.put("/mbox/relation/getrecommand", "{\"errno\":0,\"has_more\":0,\"records\":["
                + "{\"uk\":88,\"uname\":\"dave\",\"follow_flag\":1,\"avatar_url\":\"\"}]}");

        // Start-up fetches recommendations; runRequest then waits for that request and runs it.
        CloudP2pServiceLauncher.startUp(app, null);
        runRequest("com.baidu.netdisA.ACTION_GET_RECOMMAND", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A stored conversation row of msg_type 5 shows that the recommendations reached
                // the conversation list.
                return count(app, ConversationUris.conversationsUri(BDUSS), "msg_type=5") > 0;
            }
        });

        String recommend = request("/mbox/relation/getrecommand");
        assertNotNull(requests.toString(), recommend);
        // With no recommendation stored yet, a page of 20 is asked from the first.
        assertTrue(recommend, recommend.contains("start=0"));
        assertTrue(recommend, recommend.contains("limit=20"));
        // The person is stored once under the account's recommend URI.
        assertEquals(1, count(app, PeopleUris.buildRecommendUri(BDUSS), "uk=88"));

        final ShareListActivity conversations = Robolectric.buildActivity(ShareListActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Data rows are the adapter count less header and footer views; any above 0 means
                // a conversation is listed.
                return conversations.mListView.getAdapter().getCount()
                        - conversations.mListView.getHeaderViewsCount() - conversations.mListView.getFooterViewsCount() > 0;
            }
        });
        int row = conversations.mListView.getHeaderViewsCount();
        conversations.mListView.performItemClick(null, row, conversations.mListView.getAdapter().getItemId(row));
        // A tap on that row starts RecommendActivity, whose intent is read here and opened by
        // hand.
        Intent open = shadowOf(conversations).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), open.getComponent().getClassName());
        RecommendActivity people = Robolectric.buildActivity(RecommendActivity.class, open).setup().get();
        final ListView list = (ListView) people.findViewById(R.id.recommand_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });

        assertEquals(1, list.getAdapter().getCount());
        // The adapter is cursor-backed, so getItem(0) gives the cursor moved to row 0.
        Cursor person = (Cursor) list.getAdapter().getItem(0);
        assertEquals(88L, person.getLong(person.getColumnIndex("uk")));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * One file, fs_id 7001 named a.doc, size 2048; shared by the detail test and openSaveScreen.
     */
    private static final String ONE_FILE = "{\"errno\":0,\"has_more\":0,\"timestamp\":100,\"records\":{\"list\":["
            + "{\"fs_id\":7001,\"path\":\"/docs/a.doc\",\"server_filename\":\"a.doc\",\"size\":2048,\"isdir\":0,"
            + "\"category\":4,\"md5\":\"0123\",\"dlink\":\"http://127.0.0.1/a.doc\"}]}}";

    /** The detail screen of a friend's message with one file, as a tap on the message opens it. */
    private MboxMsgFileDetailActivity openFileMessage() {
        FileDetailBean file = new FileDetailBean();
        // Message 31 of type 1 from uk 55 to me, carrying one file; 31 is also the last segment of
        // the URI below.
        file.mType = 1;
        file.mMsgId = 31L;
        file.mFromUk = 55L;
        file.mToUk = MY_UK;
        file.mUname = "friend";
        file.mTime = 1500L;
        file.filesCount = 1;
        Uri message = PeopleMessageUris.buildMessageListUri(55L, BDUSS).buildUpon().appendPath("31").build();
        Intent start = new Intent(app, MboxMsgFileDetailActivity.class).setData(message)
                .putExtra(MboxMsgFileDetailActivity.EXTRA_BEAN, file);
        return Robolectric.buildActivity(MboxMsgFileDetailActivity.class, start).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aMessagesFileIsListedByTheServerAndShownOnItsDetailScreen() throws Exception {
        replies.put("/mbox/msg/filelist", ONE_FILE);
        MboxMsgFileDetailActivity detail = openFileMessage();
        final TextView name = (TextView) detail.findViewById(R.id.mbox_preview_file_name);

        // The file-list request the screen starts on opening, waited for and run.
        runRequest("com.baidu.netdisA.ACTION_LIST_MSG_FIELS", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "a.doc".contentEquals(name.getText());
            }
        });

        String list = request("/mbox/msg/filelist");
        assertNotNull(requests.toString(), list);
        // The body names the message by sender, id and receiver.
        assertTrue(list, list.contains("from_uk=55"));
        assertTrue(list, list.contains("msg_id=31"));
        assertTrue(list, list.contains("to_uk=" + MY_UK));
        assertEquals("[1]", codes.toString());
        assertEquals("a.doc", name.getText().toString());
        // The file shown has the fs_id from the reply.
        assertEquals(7001L, detail.getCurrentFileFsid());
        // the header names the friend as the one who shared
        assertEquals("Shared by friend", ((TextView) detail.findViewById(R.id.nickname_content_txt)).getText().toString());
        // The file is shared by the friend, so it may be saved.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.save).getVisibility());
        // Head, body and foot ids are handed to ChatRequests.assertBodyTakesTheRest for the layout
        // check.
        assertBodyTakesTheRest(detail, R.id.mbox_layout_head, R.id.mbox_layout_container, R.id.mbox_layout_foot);
    }

    @Test
    public void aMessagesVideoEndsThePluginNoticeWhenThePluginCannotBeHad() throws Exception {
        MboxMsgFileDetailActivity detail = openFileMessage();
        // ToastHelper's static toast is cleared, so no toast from an earlier test is in play.
        ReflectionHelpers.setStaticField(ToastHelper.class, "toast", null);
        // While the player plugin downloads, a tapped video shows the download notice.
        ReflectionHelpers.setField(VideoPluginManager.getInstance(), "installing", true);
        try {
            detail.startVideoPlayer(55L, 31L, 0L, 1, 60L, "/v/a.mp4", 2048L, "a.mp4", "7001");
        } finally {
            ReflectionHelpers.setField(VideoPluginManager.getInstance(), "installing", false);
        }
        // The notice is kept, to check this same toast after the second call.
        Toast notice = ShadowToast.getLatestToast();
        assertEquals(app.getString(R.string.video_plugin_downloading), ShadowToast.getTextOfLatestToast());
        // At this point the notice is still up.
        assertFalse(shadowOf(notice).isCancelled());

        // The download ended without the plugin, which was offered before: the install fails.
        ConfigStore.getInstance().putBoolean(InstallVideoPlayerPluginActivity.KEY_HAS_SHOWN, true);
        // The same video is tapped again, now with installing false and the offer marked as shown.
        detail.startVideoPlayer(55L, 31L, 0L, 1, 60L, "/v/a.mp4", 2048L, "a.mp4", "7001");

        // The second call cancels the toast that the first one showed.
        assertTrue(shadowOf(notice).isCancelled());
    }

    @Test
    public void aDetailScreenOpenedWithoutExtrasClosesItself() {
        // The URI names no message and no EXTRA_BEAN is given.
        Intent start = new Intent(app, MboxMsgFileDetailActivity.class)
                .setData(PeopleMessageUris.buildMessageListUri(55L, BDUSS));
        MboxMsgFileDetailActivity detail = Robolectric.buildActivity(MboxMsgFileDetailActivity.class, start).setup().get();
        assertTrue(detail.isFinishing());
    }

    /** The save screen of the message's listed file, as the detail screen's Save opens it. */
    private MboxShareLinkActivity openSaveScreen() throws Exception {
        // The reply is set before the detail screen opens, since opening starts the file-list
        // request.
        replies.put("/mbox/msg/filelist", ONE_FILE);
        MboxMsgFileDetailActivity detail = openFileMessage();
        runRequest("com.baidu.netdisA.ACTION_LIST_MSG_FIELS", 5000);
        final TextView name = (TextView) detail.findViewById(R.id.mbox_preview_file_name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "a.doc".contentEquals(name.getText());
            }
        });

        detail.findViewById(R.id.save).performClick();
        // Save starts MboxShareLinkActivity for a result; that intent is taken and the save screen
        // built from it.
        Intent save = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MboxShareLinkActivity.class.getName(), save.getComponent().getClassName());
        final MboxShareLinkActivity saving = Robolectric.buildActivity(MboxShareLinkActivity.class, save).setup().get();
        assertTrue(saving.isSaveMode());
        // The save screen shows the stored file before it may be saved.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the first fs_id the screen holds is 7001, the listed file.
                return saving.getFilesFsid()[0] == 7001L;
            }
        });
        return saving;
    }

    /** A finger on the save screen's Copy; the transfer it asks for is run, and the screen closes. */
    private void save(final MboxShareLinkActivity saving) throws Exception {
        // Services are dropped first so that runRequest picks up the transfer the tap starts.
        shadowOf(app).clearStartedServices();
        tap(saving.findViewById(R.id.local_operate_btn));
        runRequest("com.baidu.netdisA.ACTION_TRANSFER_SHARE", 5000);
        // The screen closes once the transfer is answered; this polls until it has.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saving.isFinishing();
            }
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void savingAMessagesFileToMyNetdiskSendsTheTransferFromTheSaveScreen() throws Exception {
        // The transfer answer is a bare errno 0.
        replies.put("/mbox/msg/transfer", "{\"errno\":0}");
        final MboxShareLinkActivity saving = openSaveScreen();
        assertBodyTakesTheRest(saving, 0, R.id.mbox_share_layout_container, R.id.mbox_share_layout_foot);
        assertFalse(saving.findViewById(R.id.loading_text).isShown());
        // Cleared so only the transfer's code is asserted.
        codes.clear();
        save(saving);

        String transfer = request("/mbox/msg/transfer");
        assertNotNull(requests.toString(), transfer);
        assertTrue(transfer, transfer.contains("msg_id=31"));
        assertTrue(transfer, transfer.contains("from_uk=55"));
        // The body names the message (31 from 55), the file list [7001], type 1, me as receiver,
        // and ondup=fail.
        assertTrue(transfer, transfer.contains("fs_ids=[7001]"));
        assertTrue(transfer, transfer.contains("type=1"));
        assertTrue(transfer, transfer.contains("to_uk=" + MY_UK));
        assertTrue(transfer, transfer.contains("ondup=fail"));
        assertEquals("[1]", codes.toString());
        assertTrue(saving.isFinishing());
        // the saved file is told as saved
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    /** A folder chosen in the save screen's folder picker by a tap on its crumb is saved to as the folder itself. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aMessagesFileIsSavedToTheFolderChosenByItsCrumb() throws Exception {
        replies.put("/mbox/msg/transfer", "{\"errno\":0}");
        // the picker opens at the folder saved to last, Old, listed in Fjord postcards
        PersonalConfigStore.getInstance().putString("save_path_transfer", "/Inbox/Fjord postcards/Old");
        // Folder row for Old, fid 8001, with its parent path, in the account's cloud-files table.
        ContentValues old = new ContentValues();
        old.put("fid", 8001L);
        old.put("server_path", "/Inbox/Fjord postcards/Old");
        old.put("parent_path", "/Inbox/Fjord postcards/");
        old.put("file_name", "Old");
        old.put("isdir", 1);
        app.getContentResolver().insert(CloudFiles.buildFilesUri(BDUSS), old);
        final MboxShareLinkActivity saving = openSaveScreen();
        // the save screen's check finds that folder
        Bundle found = new Bundle();
        // The path-exists check the screen started is answered by hand: its receiver gets code 1
        // with the exists flag true, and the idle below delivers what that posts.
        found.putBoolean("com.baidu.netdisA.EXTRA_FILE_PATH_EXIST", true);
        ((android.os.ResultReceiver) RunningApplication.nextService("com.baidu.netdisA.ACTION_FILE_PATH_EXISTS")
                .getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER")).send(1, found);
        shadowOf(Looper.getMainLooper()).idle();

        tap(saving.findViewById(R.id.local_path_set_btn));
        Intent pick = shadowOf(saving).getNextStartedActivityForResult().intent;
        final SelectFolderActivity picker = Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get();
        // The crumb for the parent folder, Fjord postcards, found by its text in the picker's path
        // bar.
        tap(findText(picker.findViewById(R.id.viewpath), "Fjord postcards"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The select button is polled until it is enabled, once the chosen folder is
                // loaded.
                return picker.findViewById(R.id.btn_select_this_folder).isEnabled();
            }
        });
        tap(picker.findViewById(R.id.btn_select_this_folder));
        // The picker's result is handed to the save screen by hand, as it would arrive when the
        // picker returns.
        shadowOf(saving).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        save(saving);

        String transfer = request("/mbox/msg/transfer");
        // The path is the crumb's folder, not Old; the '&' shows the value ends right after it.
        assertTrue(transfer, transfer.contains("path=/Inbox/Fjord postcards&"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // a tall phone: the footer's rows are high in the default graphics
    public void aMessageWhoseUploadsPartlyFailedIsSentWithTheUploadedFilesOnly() throws Exception {
        // Answer for the message send: id 891 at ctime 1600.
        replies.put("/mbox/msg/send", "{\"errno\":0,\"arr_msg_id\":[891],\"ctime\":1600}");
        // My message 61 to uk 55, of type 6, with empty text and send state 1.
        storeMyMessage(55L, 61L, 6, "", 1);
        Uri uploads = LocalShareUris.buildUploadsUri(BDUSS, 55L, 61L, false);
        // Two uploads of message 61: fsid 9001 at state 110 and fsid 0 at state 106; each
        // remote_url is /share/ plus its fsid.
        for (long fsid : new long[] {9001L, 0L}) {
            ContentValues upload = new ContentValues();
            upload.put("local_url", fsid == 0 ? "/sdcard/b.doc" : "/sdcard/a.doc");
            upload.put("remote_url", "/share/" + fsid);
            upload.put("size", 100L);
            upload.put("state", fsid == 0 ? 106 : 110);
            upload.put("msg_id", 61L);
            upload.put("msg_type", 0);
            upload.put("fsid", fsid);
            app.getContentResolver().insert(uploads, upload);
        }
        FileDetailBean item = new FileDetailBean();
        item.mMsgId = 61L;
        item.mFromUk = MY_UK;
        item.mToUk = 55L;
        item.mType = 1;
        // The screen's URI ends with message 61, and extra_bean names it as sent from me to 55.
        Intent start = new Intent(app, UploadsActivity.class)
                .setData(PeopleMessageUris.buildMessageListUri(55L, BDUSS).buildUpon().appendPath("61").build())
                .putExtra("extra_bean", item);
        final UploadsActivity progress = Robolectric.buildActivity(UploadsActivity.class, start).setup().get();
        final View sendRest = progress.findViewById(R.id.share_last_time);
        final View failed = progress.findViewById(R.id.fail_tip);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the fail tip shows, once the upload rows are read.
                return failed.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, sendRest.getVisibility());
        assertFalse(progress.findViewById(R.id.loading_text).isShown());
        assertBodyTakesTheRest(progress, R.id.head_fragment_container, R.id.list_view_fragment_container,
                R.id.footer_fragment_container);
        shadowOf(app).clearStartedServices();

        sendRest.performClick();
        // The button starts the send action; its intent is kept to check its type.
        Intent send = runRequest(CloudP2pSchedulerService.sendAction, 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !codes.isEmpty();
            }
        });

        // The send intent carries type 3.
        assertEquals(3, send.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 0));
        String sent = request("/mbox/msg/send");
        assertNotNull(requests.toString(), sent);
        // Only fsid 9001 is sent; the row with fsid 0 is left out.
        assertTrue(sent, sent.contains("fs_ids=[9001]"));
        assertTrue(sent, sent.contains("55"));
        assertEquals("[1]", codes.toString());
        assertTrue(progress.isFinishing());
    }

    @Test
    public void aPhoneNumberSearchedForIsSentEncipheredAndOpensThePersonFound() throws Exception {
        // The reply body is the JSON run through Decryptor.decrypt and then Base64Codec.encode,
        // not plain JSON.
        replies.put("/api/user/search", Base64Codec.encode(Decryptor.decrypt(
                "{\"errno\":0,\"records\":[{\"uk\":77,\"uname\":\"bob\"}]}".getBytes("UTF-8"))));
        AddFollowActivity find = Robolectric.buildActivity(AddFollowActivity.class).setup().get();
        shadowOf(app).clearStartedServices();

        // The number is typed with dashes.
        find.mSearchText.setText("139-1234-5678");
        find.findViewById(R.id.home_search_btn_enter).performClick();
        Intent search = runRequest("com.baidu.netdisA.ACTION_SEARCH_USER", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !codes.isEmpty();
            }
        });

        // A phone number is searched without its separators, and enciphered.
        assertEquals("13912345678", search.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO"));
        String sent = request("/api/user/search");
        assertNotNull(requests.toString(), sent);
        assertTrue(sent, sent.contains("encrypt=1"));
        // The digits do not appear in the body in clear.
        assertFalse(sent, sent.contains("13912345678"));
        assertEquals("[1]", codes.toString());
        Intent open = shadowOf(find).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
        // The page opened is the found person's, uk 77 from the reply.
        assertEquals(77L, open.getLongExtra("extra_uk", 0));
    }

    @Test
    public void theShareTabsAddMenuOpensTheScreenEachWordNames() throws Exception {
        ShareListActivity shares = Robolectric.buildActivity(ShareListActivity.class).setup().get();
        // Each pair is a menu word's string id and the activity its item must start; the add menu
        // is opened anew on every pass.
        for (Object[] word : new Object[][] {{R.string.find_new_friend, AddFollowActivity.class},
                {R.string.create_group_chat, FollowListTabActivity.class}}) {
            tap(shares.findViewById(R.id.share_list_add));
            tap(findText(shadowOf(app).getLatestPopupWindow().getContentView(), shares.getString((Integer) word[0])));
            // getNextStartedActivity takes the intent off the queue, so the second pass reads its
            // own.
            assertEquals(((Class<?>) word[1]).getName(), shadowOf(shares).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void newFollowersFetchedFromTheConversationListCanBeFollowedBack() throws Exception {
        // One unread new-follow notice, msg 5 from uk 89, erin, not yet followed back.
        replies.put("/mbox/msg/newfriendunreadlist", "{\"errno\":0,\"records\":[{\"msg_id\":5,\"uk\":89,"
                + "\"uname\":\"erin\",\"follow_flag\":0,\"status\":0,\"ctime\":10,\"mtime\":10}]}");
        replies.put("/mbox/relation/addfollow", "{\"errno\":0}");
        final ShareListActivity conversations = Robolectric.buildActivity(ShareListActivity.class).setup().get();
        // The new-follow list request the conversation list starts, waited for and run.
        runRequest("com.baidu.netdisA.ACTION_LIST_NEW_FOLLOW_MSG", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return conversations.mListView.getAdapter().getCount()
                        - conversations.mListView.getHeaderViewsCount() - conversations.mListView.getFooterViewsCount() > 0;
            }
        });
        // With no notice stored yet, the list is asked for from last_msg_time 0.
        assertTrue(requests.toString(), request("/mbox/msg/newfriendunreadlist").contains("last_msg_time=0"));
        // The notice is stored as one conversation row of msg_type 12.
        assertEquals(1, count(app, ConversationUris.conversationsUri(BDUSS), "msg_type=12"));

        int row = conversations.mListView.getHeaderViewsCount();
        conversations.mListView.performItemClick(null, row, conversations.mListView.getAdapter().getItemId(row));
        Intent open = shadowOf(conversations).getNextStartedActivity();
        assertEquals(NewFollowRecommendActivity.class.getName(), open.getComponent().getClassName());
        NewFollowRecommendActivity followers = Robolectric.buildActivity(NewFollowRecommendActivity.class, open)
                .setup().get();
        final ListView list = (ListView) followers.findViewById(R.id.new_follow_recommend_list_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // The first row is built straight from the adapter, without laying out the list.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("erin", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());
        shadowOf(app).clearStartedServices();
        // Cleared so the follow's code alone is asserted.
        codes.clear();
        first.findViewById(R.id.follow_btn).performClick();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_ADD_FOLLOW");

        String follow = request("/mbox/relation/addfollow");
        assertNotNull(requests.toString(), follow);
        assertTrue(follow, follow.contains("uk=89"));
        // The follow is sent for uk 89 with type normal.
        assertTrue(follow, follow.contains("type=normal"));
        assertEquals("[1]", codes.toString());
    }

    @Test
    public void aGroupInviteLinkShowsTheGroupAndJoiningOpensItsConversation() throws Exception {
        // Group 12, hikers, 50 members, no photos.
        replies.put("/mbox/group/getinfooutauth", "{\"errno\":0,\"records\":[{\"gid\":12,\"name\":\"hikers\","
                + "\"member_count\":50,\"photoinfo\":[]}]}");
        replies.put("/mbox/group/join", "{\"errno\":0}");
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        // The invite link names group 12, inviter uk 77, invite time 1700, a sign and the
        // inviter's name.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("baiduyun://pan/action.CLOUD_P2P?type=add_group"
                + "&groupid=12&uk=77&inviteTime=1700&sign=s1gn&userName=bob"));
        // Launched from a plain activity, whose started-activity queue then holds the
        // WapGroupInfoActivity intent.
        new WapLauncher().launch(browser, new IntentWapLaunchSource(link));
        Intent invite = shadowOf(browser).getNextStartedActivity();
        assertEquals(WapGroupInfoActivity.class.getName(), invite.getComponent().getClassName());
        shadowOf(app).clearStartedServices();

        final WapGroupInfoActivity join = Robolectric.buildActivity(WapGroupInfoActivity.class, invite).setup().get();
        // The screen asks for the group's info without being a member, and the request is run.
        runRequest("com.baidu.netdisA.ACTION_GET_SINGLE_GROUP_INFO", 5000);
        // The group's name, hidden until its info arrives, is shown once it has.
        final View name = join.findViewById(R.id.text_view_compose_title);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getVisibility() == View.VISIBLE;
            }
        });
        String info = request("/mbox/group/getinfooutauth");
        assertNotNull(requests.toString(), info);
        assertTrue(info, info.contains("gid=12"));
        // The link's inviteTime and uk reach the body as invite_time and invite_uk, alongside gid
        // and sign.
        assertTrue(info, info.contains("invite_time=1700"));
        assertTrue(info, info.contains("invite_uk=77"));
        assertTrue(info, info.contains("sign=s1gn"));
        // Cleared so the join's code alone is asserted.
        codes.clear();

        join.findViewById(R.id.button_invite).performClick();
        // The join request the invite button starts, waited for and run; the screen then closes.
        runRequest("com.baidu.netdisA.ACTION_JOIN_GROUP", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return join.isFinishing();
            }
        });

        String joined = request("/mbox/group/join");
        assertNotNull(requests.toString(), joined);
        assertTrue(joined, joined.contains("gid=12"));
        assertTrue(joined, joined.contains("sign=s1gn"));
        assertEquals("[1]", codes.toString());
        Intent chat = shadowOf(join).getNextStartedActivity();
        // A permission request the screen made on start comes first.
        while (chat != null && !ConversationActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(join).getNextStartedActivity();
        }
        assertNotNull(chat);
        // The group's conversation is opened for the signed-in account.
        assertEquals(GroupUris.groupUri(12L, BDUSS), chat.getData());
        assertEquals("hikers", chat.getStringExtra("extra_title"));
    }

    @Test
    public void aGroupIsCreatedWithTheFriendsPickedFromTheFollowList() throws Exception {
        // Two followed people, uks 77 and 78; has_more 0 ends the paging.
        replies.put("/mbox/relation/diff", "{\"errno\":0,\"has_more\":0,\"cursor\":\"c1\",\"records\":["
                + "{\"uk\":77,\"uname\":\"bob\",\"follow_flag\":1,\"avatar_url\":\"\"},"
                + "{\"uk\":78,\"uname\":\"carol\",\"follow_flag\":1,\"avatar_url\":\"\"}]}");
        // The new group comes back as gid 14, which the conversation URI checked below uses.
        replies.put("/mbox/group/create", "{\"errno\":0,\"gid\":14,\"groupname\":\"bob,carol\"}");
        Intent start = new Intent(app, FollowListTabActivity.class)
                .putExtra("activity_style", FollowListTabActivity.ACTIVITY_STYLE_CREATGROUP);
        FollowListTabActivity pick = Robolectric.buildActivity(FollowListTabActivity.class, start).setup().get();
        // The last FollowListFragment among the activity's fragments is kept; the assert below
        // fails if there is none.
        FollowListFragment follows = null;
        for (android.support.v4.app.Fragment fragment : pick.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FollowListFragment) {
                follows = (FollowListFragment) fragment;
            }
        }
        assertNotNull(follows);
        final ListView people = (ListView) follows.getView().findViewById(R.id.allMemberList);

        // The follow list is filled by a relation diff request, run here.
        runRequest("com.baidu.netdisA.ACTION_DIFF_RELATION", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least two data rows, not counting headers and footers.
                return people.getAdapter().getCount() - people.getHeaderViewsCount()
                        - people.getFooterViewsCount() >= 2;
            }
        });
        assertNotNull(requests.toString(), request("/mbox/relation/diff"));
        shadowOf(app).clearStartedServices();
        codes.clear();
        int first = people.getHeaderViewsCount();
        // The first two data rows are tapped, picking bob and carol.
        people.performItemClick(null, first, people.getAdapter().getItemId(first));
        people.performItemClick(null, first + 1, people.getAdapter().getItemId(first + 1));
        View confirm = pick.findViewById(R.id.btn_confirm);
        // With two people picked, confirm is enabled.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_CREATE_GROUP");
        // Idles the main looper so the answer's follow-up on the main thread runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        String create = request("/mbox/group/create");
        assertNotNull(requests.toString(), create);
        assertTrue(create, create.contains("77"));
        assertTrue(create, create.contains("78"));
        assertEquals("[1]", codes.toString());
        assertTrue(pick.isFinishing());
        Intent chat = shadowOf(pick).getNextStartedActivity();
        // Other started activities are skipped until the conversation appears.
        while (chat != null && !ConversationActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(pick).getNextStartedActivity();
        }
        assertNotNull(chat);
        assertEquals(GroupUris.groupUri(14L, BDUSS), chat.getData());
    }

    /** The phone's address book with one friend's mobile number, standing in for the contacts provider. */
    public static class PhoneBook extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor contacts = new android.database.MatrixCursor(
                    new String[] {"display_name", "data1"});
            contacts.addRow(new Object[] {"Dave", "139 1234 5678"});
            return contacts;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theContactsTabMatchesThePhoneBookAndMatchesAgainOnceAccessIsGranted() throws Exception {
        // Answer in the same enciphered form as the user search: uk 90, dave, matched on the phone
        // input.
        replies.put("/mbox/relation/query", Base64Codec.encode(Decryptor.decrypt(("{\"errno\":0,\"records\":["
                + "{\"uk\":90,\"uname\":\"dave\",\"type\":\"phone\",\"input\":\"13912345678\","
                + "\"follow_flag\":0,\"wangpan_user\":1}]}").getBytes("UTF-8"))));
        // Registers PhoneBook under the contacts authority, so the tab reads it as the address
        // book.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        Intent start = new Intent(app, FollowListTabActivity.class)
                .putExtra("activity_style", FollowListTabActivity.ACTIVITY_STYLE_FRIENDLIST)
                .putExtra(FollowListTabActivity.EXTRA_TAB_INDEX_KEY, FollowListTabActivity.INDEX_CONTACT_TAB);
        // Opens straight on the contacts tab in friend-list style.
        FollowListTabActivity friends = Robolectric.buildActivity(FollowListTabActivity.class, start).setup().get();

        // The tab starts the match on its own when it opens.
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_SEARCH_CONTACTS");

        String match = request("/mbox/relation/query");
        assertNotNull(requests.toString(), match);
        assertTrue(match, match.contains("encrypt=1"));
        // The numbers leave the phone enciphered only.
        assertFalse(match, match.contains("13912345678"));
        assertEquals("[1]", codes.toString());
        // The matched contact is stored once as uk 90 with the member flag 1.
        assertEquals(1, count(app, com.baidu.netdisA.cloudp2p.provider.ContactUris.contactsUri(BDUSS),
                "uk=90 AND is_baidu_member=1"));

        // Contacts access granted: the tab asks for a new match at once, within the 15 minutes
        // that otherwise keep matching from running twice.
        shadowOf(app).clearStartedServices();
        // onActivityResult is protected on Activity, so it is reached by reflection; request code
        // 1000 comes with RESULT_OK and the all-granted extra.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(friends, 1000, Activity.RESULT_OK, new Intent().putExtra("key_all_permission_granted", true));
        // Passes only if a second contacts search is started within 5000 ms.
        runRequest("com.baidu.netdisA.ACTION_SEARCH_CONTACTS", 5000);
    }

    @Test
    public void theGroupsCreatorRemovesAMemberPickedInTheMemberGrid() throws Exception {
        // Two members of group 9: me (1001) with role 1, and bob (77) with role 0.
        replies.put("/mbox/group/listuser", "{\"errno\":0,\"timestamp\":1,\"count\":2,\"records\":["
                + "{\"uk\":1001,\"uname\":\"tester\",\"gid\":9,\"ctime\":10,\"role\":1,\"avatar_url\":\"\"},"
                + "{\"uk\":77,\"uname\":\"bob\",\"gid\":9,\"ctime\":11,\"role\":0,\"avatar_url\":\"\"}]}");
        replies.put("/mbox/group/removeuser", "{\"errno\":0}");
        insertFamilyGroup(MY_UK);
        GroupConversationDetailActivity details = openFamilyGroup();
        // The member list request the details screen starts, waited for and run.
        runRequest("com.baidu.netdisA.ACTION_LIST_GROUP_USER", 5000);
        final GridView members = (GridView) details.findViewById(R.id.group_grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two members plus the add and remove cells make 4 cells, so the add cell sits at
                // 2 and the remove cell at 3.
                return members.getAdapter().getCount() == 4;
            }
        });
        // the title counts the members
        assertEquals("Group details (2)", ((TextView) details.findViewById(R.id.title_label)).getText().toString());
        shadowOf(app).clearStartedServices();
        codes.clear();

        // The creator's grid ends with an add cell and a remove cell.
        members.performItemClick(null, 3, members.getAdapter().getItemId(3));
        assertTrue(details.mIsSelectMode);
        // Position 1, the second member, is picked for removal; the request below must name 77 and
        // not me.
        members.performItemClick(null, 1, members.getAdapter().getItemId(1));
        runRequest("com.baidu.netdisA.ACTION_REMOVE_GROUP_USER", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Down to 3 cells: one member plus the two end cells.
                return members.getAdapter().getCount() == 3;
            }
        });

        String remove = request("/mbox/group/removeuser");
        assertNotNull(requests.toString(), remove);
        assertTrue(remove, remove.contains("gid=9"));
        assertTrue(remove, remove.contains("77"));
        assertFalse(remove, remove.contains(String.valueOf(MY_UK)));
        assertEquals("[1]", codes.toString());
        // Bob's member row is deleted from the local group table too.
        assertEquals(0, count(app, com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris.buildPeopleUri(9L, BDUSS), "uk=77"));
    }

    /** Opens a person's page whose profile the server answers, then blocks them from its menu. */
    private UserInfoActivity blockFromTheirPage() throws Exception {
        // Profile of uk 77, followed and not blocked.
        replies.put("/api/user/getinfo", "{\"errno\":0,\"records\":[{\"uk\":77,\"uname\":\"bob\","
                + "\"follow_flag\":1,\"black_flag\":0,\"avatar_url\":\"\"}]}");
        Intent start = new Intent(app, UserInfoActivity.class).putExtra("extra_uk", 77L);
        final UserInfoActivity person = Robolectric.buildActivity(UserInfoActivity.class, start).setup().get();
        runRequest("com.baidu.netdisA.ACTION_GET_USERINFO", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "bob".equals(person.mUserInfo.mUName);
            }
        });
        // Cleared so the block's intent and code are the next ones found.
        shadowOf(app).clearStartedServices();
        codes.clear();

        // The menu button opens a popup; its add-to-blacklist item is found by text and tapped,
        // then the confirm dialog's first button agrees.
        person.findViewById(R.id.default_menu_btn).performClick();
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertNotNull(menu);
        View block = findText(menu.getContentView(), person.getString(R.string.add_blacklist));
        assertNotNull(block);
        block.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_btn).performClick();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_BLOCK_RELATION");
        return person;
    }

    /** The text view (a menu item) showing this text. */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched depth first in index order; the first match wins, and null means
        // none.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void blockingAPersonFromTheirPageSendsTheBlockAndShowsThemBlocked() throws Exception {
        // The block answer is a bare errno 0.
        replies.put("/mbox/relation/block", "{\"errno\":0}");

        UserInfoActivity person = blockFromTheirPage();

        String block = request("/mbox/relation/block");
        assertNotNull(requests.toString(), block);
        assertTrue(block, block.contains("uk=77"));
        assertEquals("[1]", codes.toString());
        // The page now shows the black flag as 1.
        assertEquals(1, person.mUserInfo.mBlackFlag);
    }

    @Test
    public void aBlockWhoseReplyCannotBeReadIsNotShownAsDone() throws Exception {
        // A body that is not JSON makes the block fail.
        replies.put("/mbox/relation/block", "not json");

        UserInfoActivity person = blockFromTheirPage();

        // The block's answer comes back with code 2, and the flag stays 0.
        assertEquals("[2]", codes.toString());
        assertEquals(0, person.mUserInfo.mBlackFlag);
    }

    @Test
    public void friendsPickedFromTheGroupsAddCellAreAddedAsMembers() throws Exception {
        replies.put("/mbox/group/listuser", "{\"errno\":0,\"timestamp\":1,\"count\":2,\"records\":["
                + "{\"uk\":1001,\"uname\":\"tester\",\"gid\":9,\"ctime\":10,\"role\":1,\"avatar_url\":\"\"},"
                + "{\"uk\":77,\"uname\":\"bob\",\"gid\":9,\"ctime\":11,\"role\":0,\"avatar_url\":\"\"}]}");
        replies.put("/mbox/relation/diff", "{\"errno\":0,\"has_more\":0,\"cursor\":\"c1\",\"records\":["
                + "{\"uk\":77,\"uname\":\"bob\",\"follow_flag\":1,\"avatar_url\":\"\"},"
                + "{\"uk\":78,\"uname\":\"carol\",\"follow_flag\":1,\"avatar_url\":\"\"}]}");
        // The member list and follow list replies match the other group tests; this adds the
        // add-user answer.
        replies.put("/mbox/group/adduser", "{\"errno\":0}");
        insertFamilyGroup(MY_UK);
        GroupConversationDetailActivity details = openFamilyGroup();
        // The member list request, waited for and run, fills the grid.
        runRequest("com.baidu.netdisA.ACTION_LIST_GROUP_USER", 5000);
        final GridView members = (GridView) details.findViewById(R.id.group_grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getAdapter().getCount() == 4;
            }
        });
        // The creator's grid ends with an add cell and a remove cell.
        int add = 2;
        members.performItemClick(null, add, members.getAdapter().getItemId(add));
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(FollowListTabActivity.class.getName(), open.getComponent().getClassName());
        shadowOf(app).clearStartedServices();
        FollowListTabActivity pick = Robolectric.buildActivity(FollowListTabActivity.class, open).setup().get();
        FollowListFragment follows = null;
        for (android.support.v4.app.Fragment fragment : pick.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FollowListFragment) {
                follows = (FollowListFragment) fragment;
            }
        }
        final ListView people = (ListView) follows.getView().findViewById(R.id.allMemberList);
        // The picker's follow list is filled by a relation diff request, run here.
        runRequest("com.baidu.netdisA.ACTION_DIFF_RELATION", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return people.getAdapter().getCount() - people.getHeaderViewsCount()
                        - people.getFooterViewsCount() >= 2;
            }
        });
        shadowOf(app).clearStartedServices();
        codes.clear();

        // bob is in the group already, so only carol is picked.
        int first = people.getHeaderViewsCount();
        // Both rows are tapped; the request below must carry 78 and not 77.
        people.performItemClick(null, first, people.getAdapter().getItemId(first));
        people.performItemClick(null, first + 1, people.getAdapter().getItemId(first + 1));
        pick.findViewById(R.id.btn_confirm).performClick();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_ADD_GROUP_USER");
        shadowOf(Looper.getMainLooper()).idle();

        String added = request("/mbox/group/adduser");
        assertNotNull(requests.toString(), added);
        assertTrue(added, added.contains("gid=9"));
        assertTrue(added, added.contains("78"));
        assertFalse(added, added.contains("77"));
        assertEquals("[1]", codes.toString());
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result tells the details screen that the add was made.
        assertTrue(shadowOf(pick).getResultIntent().getBooleanExtra(FollowListTabActivity.START_ACTIVITY_RESULT, false));
        // Carol is stored as a member of group 9.
        assertEquals(1, count(app, com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris.buildPeopleUri(9L, BDUSS), "uk=78"));
    }

    @Test
    public void theGroupsCreatorRenamesTheGroupFromItsSettings() throws Exception {
        replies.put("/mbox/group/setinfo", "{\"errno\":0}");
        insertFamilyGroup(MY_UK);
        final GroupConversationDetailActivity details = openFamilyGroup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the screen has read my role as TYPE_ONE before the name row is
                // tapped.
                return details.mRole == com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris.TYPE_ONE;
            }
        });
        shadowOf(app).clearStartedServices();

        details.findViewById(R.id.group_name).performClick();
        final com.baidu.netdisA.ui.widget.EditLoadingDialog rename =
                (com.baidu.netdisA.ui.widget.EditLoadingDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The name is typed with spaces around it; the request and the stored row carry it
        // trimmed.
        rename.getEditText().setText(" hikers ");
        rename.getRightBtn().performClick();
        runRequest("com.baidu.netdisA.ACTION_SET_GROUP_INFO", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The rename dialog closes once the answer arrives.
                return !rename.isShowing();
            }
        });

        String set = request("/mbox/group/setinfo");
        assertNotNull(requests.toString(), set);
        assertTrue(set, set.contains("gid=9"));
        // modify_param is a JSON object holding the new name.
        assertTrue(set, set.contains("modify_param={\"name\":\"hikers\"}"));
        assertEquals("[1]", codes.toString());
        // The group's stored name is updated to hikers.
        assertEquals(1, count(app, GroupUris.groupsUri(BDUSS), "group_id=9 AND name=?", "hikers"));
    }

    /** The box of a settings row of the group's details, laid out on a 480x800 screen. */
    private static CheckBox box(Activity details, int row) {
        View window = details.getWindow().getDecorView();
        // Measures and lays out the whole window at 480x800 before the box is looked up, so the
        // views have a size and position.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        return (CheckBox) details.findViewById(row).findViewById(R.id.settings_item_checkbox);
    }

    @Test
    public void aTapOnNotificationIsKeptAndATapOnSaveRecordsReachesTheServer() throws Exception {
        replies.put("/mbox/group/favorite", "{\"errno\":0}");
        insertFamilyGroup(MY_UK);
        GroupConversationDetailActivity details = openFamilyGroup();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        // Notification starts out checked.
        assertTrue(box(details, R.id.notification_view).isChecked());

        // Only the save-records tap sends a request; the notification tap is checked after
        // reopening.
        SignedInServerTest.tap(box(details, R.id.notification_view));
        SignedInServerTest.tap(box(details, R.id.save_records_view));
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_COLLECT_GROUP");

        String saved = request("/mbox/group/favorite");
        assertNotNull(requests.toString(), saved);
        // The favorite request names group 9 with gtype 1.
        assertTrue(saved, saved.contains("gid=9") && saved.contains("gtype=1"));
        details.finish();
        GroupConversationDetailActivity reopened = openFamilyGroup();
        shadowOf(Looper.getMainLooper()).idle();
        // The reopened screen shows notification off, so the first tap was stored.
        assertFalse(box(reopened, R.id.notification_view).isChecked());
    }

    @Test
    public void aFilePickedFromThePhoneInAChatIsStoredAsSendingAndQueuedForUpload() throws Exception {
        // A 5-byte file in the app's files dir, picked below.
        java.io.File doc = new java.io.File(app.getFilesDir(), "report.txt");
        java.io.FileOutputStream out = new java.io.FileOutputStream(doc);
        out.write("12345".getBytes("UTF-8"));
        out.close();
        Intent start = new Intent(app, ConversationActivity.class)
                .setData(PeopleUris.buildPersonUri(55L, BDUSS)).putExtra("extra_title", "friend");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, start).setup().get();
        shadowOf(app).clearStartedServices();

        // The phone's file picker answers with the files chosen (result code 1).
        ArrayList<com.baidu.netdisA.localfile.model.FileItem> picked =
                new ArrayList<com.baidu.netdisA.localfile.model.FileItem>();
        picked.add(new com.baidu.netdisA.localfile.model.FileItem(doc.getAbsolutePath()));
        // Request code 1 and result code 1, with the picked list in the local-files extra.
        chat.onActivityResult(1, 1, new Intent().putParcelableArrayListExtra(
                "com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILES", picked));
        // The pick starts the local-send action, waited for and run.
        Intent send = runRequest(CloudP2pSchedulerService.sendLocalAction, 5000);
        final Uri uploads = LocalShareUris.buildLocalShareUri(BDUSS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until a local share row exists.
                return count(app, uploads, null) > 0;
            }
        });

        assertEquals(3, send.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 0));
        assertEquals("[1]", codes.toString());
        // Nothing is sent to the friend before the upload made the file.
        assertEquals(null, request("/mbox/msg/send"));
        Cursor upload = app.getContentResolver().query(uploads,
                new String[] {"local_url", "remote_url", "size", "state", "group_id_conversation_uk", "msg_id"},
                null, null, null);
        try {
            assertTrue(upload.moveToFirst());
            assertEquals(doc.getAbsolutePath(), upload.getString(0));
            assertTrue(upload.getString(1), upload.getString(1).endsWith("/report.txt"));
            assertEquals(5L, upload.getLong(2));
            // The row is for 5 bytes at state 100 and belongs to the chat with 55.
            assertEquals(100, upload.getInt(3));
            assertEquals(55L, upload.getLong(4));
            // The upload belongs to the message stored as sending in the conversation.
            assertEquals(1, count(app, PeopleMessageUris.buildMessageListUri(55L, BDUSS), "msg_id=? AND send_state=1",
                    String.valueOf(upload.getLong(5))));
        } finally {
            // The cursor is closed even when an assertion fails.
            upload.close();
        }
    }

    @Test
    public void quittingAGroupFromItsSettingsRemovesMeAndTheGroupsLocalData() throws Exception {
        replies.put("/mbox/group/removeuser", "{\"errno\":0}");
        insertFamilyGroup(77L);
        // A conversation row for group 9, which quitting must remove.
        ContentValues conversation = new ContentValues();
        conversation.put("conversation_type", 1);
        conversation.put("group_id_conversation_uk", 9L);
        conversation.put("conversation_name", "family");
        conversation.put("msg_type", 1);
        conversation.put("ctime", 1000L);
        app.getContentResolver().insert(ConversationUris.conversationsUri(BDUSS), conversation);
        final GroupConversationDetailActivity details = openFamilyGroup();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        assertEquals(1, count(app, ConversationUris.conversationsUri(BDUSS), "group_id_conversation_uk=9"));

        details.findViewById(R.id.quit_btn).performClick();
        // Quitting asks to confirm; the first button agrees.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_btn).performClick();
        // The remove request the confirm starts, waited for and run; the screen then closes.
        runRequest("com.baidu.netdisA.ACTION_REMOVE_GROUP_USER", 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.isFinishing();
            }
        });

        String quit = request("/mbox/group/removeuser");
        assertNotNull(requests.toString(), quit);
        assertTrue(quit, quit.contains("gid=9"));
        assertTrue(quit, quit.contains(String.valueOf(MY_UK)));
        assertEquals("[1]", codes.toString());
        // Both the group row and its conversation row are gone.
        assertEquals(0, count(app, GroupUris.groupsUri(BDUSS), "group_id=9"));
        assertEquals(0, count(app, ConversationUris.conversationsUri(BDUSS), "group_id_conversation_uk=9"));
    }

    /**
     * A chat with someone I do not follow, and a group another user made, ask whether strangers may
     * reach me; while they may, the bar offers Do not disturb.
     */
    @Test
    public void aChatAndAGroupWithStrangersOfferDoNotDisturb() throws Exception {
        // Switch reply with two keys, each set to 0.
        replies.put("/api/account/getswitch", "{\"errno\":0,\"list\":{\"256\":0,\"65536\":0}}");
        insertFamilyGroup(77L);
        Uri[] chats = {PeopleUris.buildPersonUri(56L, BDUSS), GroupUris.groupUri(9L, BDUSS)};
        for (Uri uri : chats) {
            Intent start = new Intent(app, ConversationActivity.class).setData(uri).putExtra("extra_title", "stranger");
            final ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, start).setup().get();
            // Each chat asks for the account switches on opening; the request is waited for and
            // run.
            runRequest("com.baidu.netdisA.ACTION_ACCOUNT_SWITCH_GET", 5000);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return chat.mAvoidDisruptionLayout.getVisibility() == View.VISIBLE;
                }
            });
            String bar = ((TextView) chat.findViewById(R.id.avoid_disturb_text)).getText().toString();
            assertTrue(bar, bar.contains(app.getString(R.string.cloudp2p_avoid_disruption_button_tag)));
            // Dropped between passes, so the second chat's switch request is the one found.
            shadowOf(app).clearStartedServices();
        }
    }

    @Test
    public void aMessageThatFailedToSendOffersToSendItAgain() throws Exception {
        // Message 62 to 55, of type 0, text hello, with send state 2.
        storeMyMessage(55L, 62L, 0, "hello", 2);
        ListView list = openChat(55L, "friend");

        // Tapping this view of the failed row opens the resend dialog.
        list.findViewById(R.id.id_7f0d0273).performClick();

        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Send this message again?",
                ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void aNewFriendsNoticeOffersToSayHi() throws Exception {
        // Message -5 of type 2, carrying the friend notice text.
        storeMyMessage(57L, -5L, 2, "You added carol as a friend.", 0);
        ListView list = openChat(57L, "carol");

        String shown = ((TextView) list.findViewById(R.id.id_7f0d0466)).getText().toString();
        // The notice is shown with Say hi added to its text.
        assertEquals("You added carol as a friend. Say hi", shown);
    }

    /** Stores a message of mine (this id, type, text and send state) in the chat with this uk. */
    private void storeMyMessage(long conversationUk, long msgId, int type, String content, int sendState) {
        ContentValues message = new ContentValues();
        message.put("conversation_uk", conversationUk);
        message.put("uk", MY_UK);
        message.put("msg_id", msgId);
        message.put("msg_type", type);
        message.put("msg_content", content);
        // Every stored message gets ctime 1500 and status 0.
        message.put("ctime", 1500L);
        message.put("send_state", sendState);
        message.put("status", 0);
        app.getContentResolver().insert(PeopleMessageUris.buildMessageListUri(conversationUk, BDUSS), message);
    }

    /** Opens the chat with this uk under this title; gives its message list laid out on a 480x800 screen. */
    private ListView openChat(long conversationUk, String title) throws Exception {
        Intent start = new Intent(app, ConversationActivity.class)
                .setData(PeopleUris.buildPersonUri(conversationUk, BDUSS)).putExtra("extra_title", title);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, start).setup().get();
        ListView list = chat.mListView;
        // the stored message is listed once the chat's loader has read it on its own thread
        for (int i = 0; i < 250 && list.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Laid out at 480x800 so the rows exist as child views that findViewById can reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
