/*
 * Drives the device-push screens under Robolectric against a `LocalJsonServer` that records each
 * request line and answers with whatever `reply` holds at the time. Each test builds a screen,
 * lets it queue work, then calls `DeviceRequests.run` for one action at a time on the shared
 * `jobs` scheduler. It checks the recorded requests, the result codes and the screen state.
 * `setUp` must store the device id and sign in before starting the scheduler, and `tearDown` ends
 * that same scheduler before stopping the server.
 */
package com.baidu.netdisA.device.devicepush.ui;

import com.baidu.netdisA.RunningApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.SignedInServerTest.shownRow;
import static com.baidu.netdisA.SignedInServerTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.device.devicepush.network.model.PublishFileInfoBean;
import com.baidu.netdisA.device.devicepush.service.DeviceRequests;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pushing chosen cloud files to a bound TV box: the device screen lists the devices the dss host
 * reports, and picking one publishes the files to it as a command.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDeviceSelectorActivityTest {

    private Application app;

    private LocalJsonServer server;

    private PriorityJobScheduler jobs;

    /**
     * Collects the result code of every `DeviceRequests.run` call in the order the calls happened.
     * Tests read either the last entry or the whole list, for example [1, 1] after a register
     * followed by a bind.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Assigned first so any code that reads the static context during setup gets this test's
        // application.
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("dss_domain");
        // The phone's own device id is stored and committed before sign-in and scheduler start.
        ConfigStore.getInstance().putString("dss_device_id", "phone-9");
        ConfigStore.getInstance().commit();
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Drops the service starts that signing in recorded, so the test begins with an empty
        // record.
        shadowOf(app).clearStartedServices();
        // The same scheduler instance is started here, passed to each run and ended in `tearDown`.
        jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(jobs);
        server.stop();
    }

    @Test
    public void pickingABoundBoxPublishesTheChosenFilesToIt() throws Exception {
        ArrayList<PublishFileInfoBean> files = new ArrayList<PublishFileInfoBean>();
        PublishFileInfoBean file = new PublishFileInfoBean();
        file.setFilePath("/movies/a.mp4");
        file.setFileName("a.mp4");
        files.add(file);
        // One file goes in under the "push_file" extra, and its path later has to appear in the
        // publish body.
        Intent start = new Intent(app, OnlineDeviceSelectorActivity.class).putParcelableArrayListExtra("push_file", files);
        // The list reply must be in place before the list action runs at the `DeviceRequests.run`
        // call below.
        server.reply = "{\"errno\":0,\"device_list\":[{\"device_id\":\"box-1\",\"device_type\":\"tvbox\","
                + "\"device_desc\":\"Living room\",\"device_category\":\"1\",\"status\":\"1\"}]}";
        OnlineDeviceSelectorActivity activity = Robolectric.buildActivity(OnlineDeviceSelectorActivity.class, start)
                .setup().get();

        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_LIST", codes);

        // The first recorded request must be the device list call that the screen queued during
        // setup.
        assertTrue(server.requests().toString(),
                server.requests().get(0).startsWith("POST /rest/2.0/dss/device?method=list"));
        ListView list = (ListView) activity.findViewById(R.id.online_device_list);
        // The header count is the adapter index of the first device row.
        int row = list.getHeaderViewsCount();
        // One listed device gives header views + 1 + footer views, for example 1 + 1 + 0 = 2 with
        // one header and no footer.
        assertEquals(row + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());

        // Swapped before the tap so the publish request, not the list request, gets this answer.
        server.reply = "{\"request_id\":6}";
        tap(shownRow(list, row));
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_COMMAND_PUBLISH", codes);

        // The publish is the most recent request, after the list call.
        String publish = server.requests().get(server.requests().size() - 1);
        assertTrue(publish, publish.startsWith("POST /rest/2.0/dss/command?method=publish"));
        assertTrue(publish, publish.contains("device_id=box-1"));
        assertTrue(publish, publish.contains("\"path\":\"/movies/a.mp4\""));
        // The push went through, so the screen offers the transfer list.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        assertNotNull(shown.findViewById(R.id.publish_show_again));
    }

    @Test
    public void aRefusedPushKeepsTheScreenOpen() throws Exception {
        ArrayList<PublishFileInfoBean> files = new ArrayList<PublishFileInfoBean>();
        PublishFileInfoBean file = new PublishFileInfoBean();
        file.setFilePath("/movies/a.mp4");
        files.add(file);
        Intent start = new Intent(app, OnlineDeviceSelectorActivity.class).putParcelableArrayListExtra("push_file", files);
        // No list reply is set here, because this test picks the device directly instead of
        // tapping a listed row.
        OnlineDeviceSelectorActivity activity = Robolectric.buildActivity(OnlineDeviceSelectorActivity.class, start)
                .setup().get();
        shadowOf(app).clearStartedServices();
        // The refusal only reaches the publish request, since the screen is already built by this
        // point.
        server.reply = "{\"error_code\":31024,\"error_msg\":\"refused\"}";

        // Selects "box-1" the way a row choice would, without needing a filled list.
        activity.onItemSelected("box-1", 1);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_COMMAND_PUBLISH", codes);

        // A refused push reports 2, while the successful runs in the register test report 1.
        assertEquals(Integer.valueOf(2), codes.get(codes.size() - 1));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aBoxIsRegisteredWithItsCodeAndThenBound() throws Exception {
        RegisterCodeToRelateActivity activity = Robolectric.buildActivity(RegisterCodeToRelateActivity.class)
                .setup().get();
        shadowOf(app).clearStartedServices();
        // This single reply answers both the register and the bind request, and the bind must echo
        // its `device_id` and `device_token`.
        server.reply = "{\"device_id\":\"box-7\",\"device_token\":\"tok-7\",\"request_id\":3}";
        ((android.widget.EditText) activity.findViewById(R.id.register_code_et)).setText("483920");

        // what the confirm dialog's OK runs
        activity.relateDevice();
        // Register runs before bind because the bind request carries the id and token that the
        // register reply returned.
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_REGISTER", codes);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);

        List<String> requests = server.requests();
        assertTrue(requests.toString(), requests.get(0).startsWith("POST /rest/2.0/dss/device?method=register"));
        assertTrue(requests.get(0), requests.get(0).contains("register_code=483920"));
        assertTrue(requests.toString(), requests.get(1).startsWith("POST /rest/2.0/dss/device?method=bind"));
        assertTrue(requests.get(1), requests.get(1).contains("device_id=box-7"));
        assertTrue(requests.get(1), requests.get(1).contains("device_token=tok-7"));
        // Both runs reported 1, and the screen closes once the bind is done.
        assertEquals("[1, 1]", codes.toString());
        assertTrue(activity.isFinishing());
    }
}
