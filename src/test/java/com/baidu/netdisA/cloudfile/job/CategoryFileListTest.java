/*
 * Tests the category screen and its list job in two steps. First it opens OpenNetdiskActivity with
 * category 2, runs the main looper, and picks out the category-list service intent the screen
 * started; no service actually runs. Then it builds CategoryFileListJob from that intent, with the
 * BDUSS and UID extras the screen put in it. It runs the job against LocalJsonServer and checks
 * the request, the result code and the file database. Sign-in in setUp supplies the BDUSS and UID
 * the intent carries and the database is keyed by.
 */
package com.baidu.netdisA.cloudfile.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.ui.cloudfile.CategoryFileFragment;
import com.baidu.netdisA.ui.cloudfile.OpenNetdiskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Browsing by category: the category screen asks the app service for the category's files, whose
 * job pages through categorylist on the pan host and stores the files it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFileListTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private Application app;

    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Gives the app a service class so the screen can build its service intents.
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn(BDUSS, UID, "tester");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCategoryScreenListsItsFilesFromTheServer() throws Exception {
        // Empties the started-services queue so the loop below sees only intents this screen
        // starts.
        shadowOf(app).clearStartedServices();
        Intent open = new Intent(app, OpenNetdiskActivity.class)
                .putExtra("com.baidu.netdisA.ui.cloudfile.MyCategoryActivity.EXTRA_CATEGORY", 2);
        ActivityController<OpenNetdiskActivity> screen = Robolectric.buildActivity(OpenNetdiskActivity.class, open).setup();
        // the fragment loads its files a moment after its view is made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent listing = null;
        Intent started;
        // Drains the whole queue and keeps the last category-list intent found; other started
        // services are ignored.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.baidu.netdisA.ACTION_GET_CATEGORY_FILE_LIST".equals(started.getAction())) {
                listing = started;
            }
        }
        assertNotNull(listing);
        // The screen must host a CategoryFileFragment under this tag, not some other directory
        // fragment.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("OpenNetdiskDirFragment")
                instanceof CategoryFileFragment);
        assertEquals(2, listing.getIntExtra("com.baidu.netdisA.EXTRA_CATEGORY", -1));
        server.reply = "{\"errno\":0,\"info\":[{\"fs_id\":31,\"path\":\"/music/a.mp3\",\"server_filename\":\"a.mp3\","
                + "\"isdir\":0,\"size\":5,\"md5\":\"0cc175b9c0f1b6a831c399e269772661\",\"category\":2,"
                + "\"server_ctime\":100,\"server_mtime\":200,\"local_ctime\":100,\"local_mtime\":200}]}";
        final List<Integer> codes = new ArrayList<Integer>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
            }
        };

        // The job runs on the test thread through execute, so the request, the result and the
        // database write are all done before the asserts.
        new CategoryFileListJob(app, listing, receiver, listing.getStringExtra("com.baidu.netdisA.extra.BDUSS"),
                listing.getStringExtra("com.baidu.netdisA.extra.UID")).execute();

        // one page: fewer files than the page holds ends the paging
        assertEquals(server.requests().toString(), 1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("GET /api/categorylist?"));
        assertTrue(request, request.contains("category=2"));
        assertTrue(request, request.contains("page=1"));
        // num=50 is the page size; the one-file reply is below it.
        assertTrue(request, request.contains("num=50"));
        // Result code 1 is success.
        assertEquals(Integer.valueOf(1), codes.get(0));
        assertTrue(new CloudFileDbHelper(BDUSS).exists(app, "/music/a.mp3"));
        // b.mp3 was never in the reply, so this checks that the lookup reports an absent path as
        // false.
        assertFalse(new CloudFileDbHelper(BDUSS).exists(app, "/music/b.mp3"));
    }
}
