package com.baidu.netdisA.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.share.io.model.MagnetFileInfo;
import com.baidu.netdisA.share.io.model.QueryRestTaskListResponse;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Offline download of a magnet link: the files picked on the screen go to the cloud_dl add_task
 * call (a local server stands in for the pan host) with the magnet link and their 1-based
 * positions; once the new task is known the screen closes and opens the offline tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MagnetFileListActivityTest {

    private static final String MAGNET = "magnet:?xt=urn:btih:0beec7b5ea3f0fdbc95d0dd47f3c5bc275da8a33";

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        ImageLoaderManager.getInstance().init(app);
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    private static MagnetFileInfo file(String name, long size) {
        // the file infos come from the magnet query's JSON
        return new Gson().fromJson("{\"file_name\":\"" + name + "\",\"size\":" + size + "}", MagnetFileInfo.class);
    }

    @Test
    public void thePickedFilesOfAMagnetLinkBecomeAnOfflineTaskAndTheOfflineTabOpens() throws Exception {
        ArrayList<MagnetFileInfo> files = new ArrayList<MagnetFileInfo>();
        files.add(file("show/ep1.mkv", 10L));
        files.add(file("show/_____padding_file_0_", 1L));
        files.add(file("show/ep1.srt", 2L));
        Intent start = new Intent(app, MagnetFileListActivity.class)
                .putExtra(Intent.EXTRA_TITLE, "show")
                .putExtra(Intent.EXTRA_TEXT, "/docs/ep1.mkv")
                .putExtra("EXTRA_MAGNET_SOURCE_URL", MAGNET)
                .putExtra("EXTRA_IS_GOTO_TRANSFER_LIST_ACTIVITY", true)
                .putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, files);
        MagnetFileListActivity activity = Robolectric.buildActivity(MagnetFileListActivity.class, start)
                .setup().get();
        shadowOf(app).clearStartedServices();

        aFingerOnTheFirstRowUnticksAndTicksIt(activity);
        activity.onRightButtonClicked();
        activity.findViewById(R.id.copy_btn).performClick();
        // while sending, the spinner shows without the folder button
        assertTrue(activity.findViewById(R.id.loading_hint).isShown());
        assertFalse(activity.findViewById(R.id.copy_select_path_btn).isShown());

        // a quota that could not be read (no network error) does not stop the task
        Intent quota = nextService("com.baidu.netdisA.ACTION_GET_QUOTA");
        assertNotNull(quota);
        ResultReceiver quotaReceiver = quota.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        quotaReceiver.send(2, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();

        server.reply = "{\"errno\":0,\"task_id\":\"991\",\"rapid_download\":0}";
        Intent add = nextService("com.baidu.netdisA.ACTION_ADD_REST_TASK");
        assertNotNull(add);
        service.withIntent(add).startCommand(0, 1);
        Intent query = null;
        for (int i = 0; i < 200 && query == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            query = nextService("com.baidu.netdisA.ACTION_QUERY_REST_TASKS");
        }
        String request = server.request("/rest/2.0/services/cloud_dl");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.startsWith("POST "));
        assertTrue(request, request.contains("method=add_task"));
        assertTrue(request, request.contains("source_url=" + MAGNET));
        assertTrue(request, request.contains("save_path=/docs/"));
        assertTrue(request, request.contains("selected_idx=1,3"));

        // the new task's state is asked for by its id; its answer closes the screen
        assertNotNull(query);
        assertEquals("991", query.getStringArrayListExtra("com.baidu.netdisA.EXTRA_REST_TASK_IDS").get(0));
        Bundle info = new Bundle();
        info.putParcelable("com.baidu.netdisA.EXTRA_QUERY_REST_TASK_INFO_RESPONSE", new QueryRestTaskListResponse());
        ResultReceiver queryReceiver = query.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        queryReceiver.send(1, info);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName(),
                next.getComponent().getClassName().contains("TransferListTabActivity"));
    }

    /** The film comes ticked; a finger on its row's middle takes the tick off and puts it back, the done button following. */
    static void aFingerOnTheFirstRowUnticksAndTicksIt(android.app.Activity activity) {
        View row = SignedInServerTest.shownRow((ListView) activity.findViewById(R.id.base_share_file_list), 0);
        SignedInServerTest.tap(row);
        assertFalse(((CheckBox) row.findViewById(R.id.item_checkbox)).isChecked());
        assertFalse(activity.findViewById(R.id.copy_btn).isEnabled());
        // with a row left unticked, the title bar's button offers to tick them all
        assertEquals("Select all", ((TextView) activity.findViewById(R.id.right_button)).getText().toString());
        SignedInServerTest.tap(row);
        assertTrue(((CheckBox) row.findViewById(R.id.item_checkbox)).isChecked());
        assertTrue(activity.findViewById(R.id.copy_btn).isEnabled());
    }
}
