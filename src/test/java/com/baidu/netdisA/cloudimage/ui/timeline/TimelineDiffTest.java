/*
 * Checks TimelinePresenter.start against a local JSON server. A successful diff must be requested
 * with no stored cursor, store one photo row for the account, save the returned cursor and call
 * onLoadSuccess. A refused diff must send the stored cursor, report a remote error or a failed
 * load, and leave the cursor unchanged. The view records each callback's name in calls, and each
 * test polls the main looper until that list is non-empty.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageUris;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.service.NetdiskService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The cloud photo album timeline: its presenter fetches the image diff from the image host (here
 * a local server), stores the photos and the cursor for the next diff, and tells the timeline it
 * has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineDiffTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> scheduler;

    /**
     * Each callback below appends its name in the order the callbacks arrive; the tests read only
     * the first entry.
     */
    private final List<String> calls = new ArrayList<String>();

    private final TimelineLoadCallback view = new TimelineLoadCallback() {
        @Override
        public void onLoadSuccess() {
            calls.add("success");
        }

        @Override
        public void onLoadFailed() {
            calls.add("failed");
        }

        @Override
        public void onRemoteError(RemoteExceptionInfo remoteExceptionInfo) {
            calls.add("remote");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        // the account store outlives a test; a cursor an earlier test's diff left would be sent on
        PersonalConfigStore.getInstance().clear();
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        scheduler = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(scheduler);
        server.stop();
    }

    @Test
    public void theDiffStoresThePhotosAndItsCursorAndTheTimelineHearsOfIt() throws Exception {
        server.reply = "{\"errno\":0,\"cursor\":\"c1\",\"has_more\":false,\"list\":[{\"fs_id\":\"71\","
                + "\"category\":3,\"year\":2016,\"month\":5,\"day\":2,\"country\":\"other\",\"md5\":\"m1\","
                + "\"server_filename\":\"a.jpg\",\"path\":\"/photos/a.jpg\",\"size\":9,\"dateTaken\":1462147200}]}";
        TimelinePresenter presenter = new TimelinePresenter();
        presenter.setView(view);

        presenter.start(app);

        // Waits up to 200 rounds of 25 ms for the first callback, running main-looper tasks each
        // round so callbacks posted there are delivered.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String request = server.request("/api/image/diff");
        // If the diff was never requested, the assertion message lists every request the server
        // did get.
        assertNotNull(server.requests().toString(), request);
        // setUp cleared the store, so no cursor is kept and the request carries the literal text
        // cursor=null.
        assertTrue(request, request.contains("cursor=null"));
        assertEquals("success", calls.get(0));
        assertEquals("c1", PersonalConfigStore.getInstance().getString("cloud_image_diff_cursor"));
        // The account's files table must hold exactly the one photo in the reply's list.
        Cursor cursor = app.getContentResolver().query(CloudImageUris.buildCloudImageFilesUri("TESTBDUSS"),
                null, null, null, null);
        assertNotNull(cursor);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void aRefusedDiffIsAFailedLoadAndKeepsTheCursor() throws Exception {
        // Stores cursor c0 and commits it before start, so the diff must send it and it must
        // survive the refusal.
        PersonalConfigStore.getInstance().putString("cloud_image_diff_cursor", "c0");
        PersonalConfigStore.getInstance().commit();
        // A nonzero errno with a message; either onRemoteError or onLoadFailed counts as the
        // failure.
        server.reply = "{\"errno\":31034,\"errmsg\":\"busy\"}";
        TimelinePresenter presenter = new TimelinePresenter();
        presenter.setView(view);

        presenter.start(app);

        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.request("/api/image/diff"), server.request("/api/image/diff").contains("cursor=c0"));
        assertTrue(calls.toString(), calls.get(0).equals("remote") || calls.get(0).equals("failed"));
        assertEquals("c0", PersonalConfigStore.getInstance().getString("cloud_image_diff_cursor"));
    }
}
