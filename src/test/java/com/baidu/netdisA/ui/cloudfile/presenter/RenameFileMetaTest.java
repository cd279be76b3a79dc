/*
 * Drives a rename through NetdiskFilePresenter against a LocalJsonServer, then follows it into the
 * file-meta lookup that the presenter starts next. The test types a new extension into the edit
 * dialog, confirms the second dialog, and waits for the ACTION_GET_FILEMETA service intent. It
 * then wraps that intent's ResultReceiver so the answer is both recorded and passed on, and runs
 * the intent through a real NetdiskService. The server's one reply field must be set before each
 * request it should answer: the rename reply before the confirm click, and the metas reply before
 * startCommand.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.widget.EditLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Renaming a cloud file to another extension: after the confirmation the file manager renames it,
 * and the file list then asks filemetas for the renamed file to learn its new category.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameFileMetaTest {

    private Application app;

    /**
     * Answers requests with its one reply string and logs them; requests() and requestStartingWith
     * let the assertions find a request by its opening text.
     */
    private LocalJsonServer server;

    private PriorityJobScheduler runner;

    /**
     * Created in setUp but never started there; the test feeds it the captured intent itself.
     */
    private ServiceController<NetdiskService> service;

    /**
     * The presenter's view: items holds the files shown, and renamed holds what the presenter
     * reports back.
     */
    private final FileListScreen view = new FileListScreen();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.settle();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        runner = RunningApplication.runJobsOnOwnRunner();
        service = Robolectric.buildService(NetdiskService.class).create();
        view.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One file at position 0, /docs/a.txt; its last argument, 11, is the id that the metas
        // reply later returns as fs_id.
        view.items.add(new FileWrapper("a.txt", 0, 5L, "/docs/a.txt", "0cc175b9c0f1b6a831c399e269772661", "11"));
        // Services started while setting up are dropped, so the wait below finds only what the
        // rename starts.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(runner);
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void aFileRenamedToAnotherExtensionIsLookedUpUnderItsNewPath() throws Exception {
        NetdiskFilePresenter presenter = new NetdiskFilePresenter(view);
        presenter.renameSelected();
        EditLoadingDialog edit = (EditLoadingDialog) ShadowDialog.getLatestDialog();
        edit.getEditText().setText("a.pdf");
        edit.getRightBtn().performClick();
        // the extension changes, so the rename is confirmed first
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != edit);
        // Set before the confirm click, because that click sends the rename POST.
        server.reply = "{\"errno\":0,\"info\":[{\"errno\":0,\"path\":\"/docs/a.txt\"}],\"taskid\":0}";
        confirm.findViewById(R.id.dialog_first_btn).performClick();

        Intent metas = RunningApplication.awaitService("com.baidu.netdisA.ACTION_GET_FILEMETA", 15000);
        assertNotNull(server.requests().toString(), metas);
        String rename = server.requestStartingWith("POST /api/filemanager?opera=rename");
        assertNotNull(server.requests().toString(), rename);
        assertTrue(rename, rename.contains("\"newname\":\"a.pdf\""));
        // The view was told of exactly one rename, with the value 1.
        assertEquals(Arrays.asList(1), view.renamed);

        // ResultReceiver(null) has no Handler, so onReceiveResult runs on whichever thread sends
        // the result; the list is synchronized between that thread and the polling test thread.
        final List<Object> answer = Collections.synchronizedList(new ArrayList<Object>());
        final ResultReceiver helper = metas.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        // The presenter's own receiver is kept and called after recording, so the screen still
        // gets the answer.
        metas.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answer.add(resultCode);
                answer.add(resultData.getParcelable("com.baidu.netdisA.RESULT"));
                helper.send(resultCode, resultData);
            }
        });
        server.reply = "{\"errno\":0,\"info\":[{\"fs_id\":11,\"path\":\"/docs/a.pdf\",\"server_filename\":\"a.pdf\","
                + "\"isdir\":0,\"size\":5,\"category\":4}]}";
        service.withIntent(metas).startCommand(0, 2);
        // Polls at most 300 times 50 ms, about 15 seconds, and stops as soon as the first result
        // is recorded.
        for (int i = 0; i < 300 && answer.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Runs whatever the passed-on result posted to the main thread before the assertions read
        // the view.
        shadowOf(Looper.getMainLooper()).idle();

        String lookUp = server.requestStartingWith("POST /api/filemetas");
        assertNotNull(server.requests().toString(), lookUp);
        assertTrue(lookUp, lookUp.contains("target=[\"/docs/a.pdf\"]"));
        assertEquals(1, answer.get(0));
        GetMetaResponse meta = (GetMetaResponse) answer.get(1);
        // Category 4 and id 11 are read back from the reply set before the service ran.
        assertEquals(4, meta.info[0].category);
        assertEquals(11L, meta.info[0].id);
    }
}
