/*
 * Exercises the push tab of TransferListTabActivity against a LocalJsonServer for the dss host,
 * with its device jobs run on a PriorityJobScheduler. setUp stores the phone's device id as
 * "phone-9", signs in and starts the scheduler. openPushTab answers the device-list and task-list
 * calls, opens the tab and runs both jobs. Each test then acts on the screen or sends a push
 * message, runs the job that action starts through DeviceRequests.run, and checks the last
 * request, the task ids stored in the transmissions provider, or the stored listing mtime.
 */
package com.baidu.netdisA.ui.transfer;

import static com.baidu.netdisA.SignedInServerTest.longPress;
import static com.baidu.netdisA.SignedInServerTest.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.device.devicepush.provider.TransmissionUri;
import com.baidu.netdisA.device.devicepush.service.DeviceRequests;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.push.NetdiskPushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The push tab of the transfer list manages what was pushed to bound devices: it lists the tasks
 * the dss host reports, pauses a running one and deletes the selected ones there, through the
 * device service's jobs, and turns the device pushes off when left; a device's report, pushed to
 * the phone, refreshes the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTasksScreenTest {

    /**
     * Two running tasks (status 1) on box-1, sent from phone-9. The answer's last_mtime of 1500 is
     * what the tab stores for its next refresh. extrainfo is itself a JSON string, escaped inside
     * this one.
     */
    private static final String TASKS = "{\"errno\":0,\"last_mtime\":\"1500\",\"taskinfo\":["
            + "{\"task_id\":\"t-1\",\"content\":\"/movies/a.mp4\",\"src\":\"phone-9\",\"device_id\":\"box-1\","
            + "\"size\":2000,\"process\":40,\"status\":1,\"mtime\":1500,\"ctime\":1400,\"extrainfo\":\"{\\\"size\\\":800}\"},"
            + "{\"task_id\":\"t-2\",\"content\":\"/movies/b.mp4\",\"src\":\"phone-9\",\"device_id\":\"box-1\","
            + "\"size\":3000,\"process\":10,\"status\":1,\"mtime\":1500,\"ctime\":1400,\"extrainfo\":\"{\\\"size\\\":800}\"}]}";

    private Application app;

    private LocalJsonServer server;

    /**
     * Started in setUp and ended in tearDown; each device action is run on it through
     * DeviceRequests.run.
     */
    private PriorityJobScheduler jobs;

    /**
     * Kept so a test can pause the tab later.
     */
    private ActivityController<TransferListTabActivity> tabScreen;

    /**
     * Collects the result codes of the run jobs in a synchronized list; tests read the last entry,
     * which is 1 after a successful pause.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void setUp() throws Exception {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Intents started toward the app's service are only recorded; the jobs are run explicitly
        // on the scheduler.
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        ImageLoaderManager.getInstance().init(app);
        server = new LocalJsonServer("dss_domain");
        // This id is sent as device_id in the suspend and setswitch calls, and it matches the src
        // of the listed tasks.
        ConfigStore.getInstance().putString("dss_device_id", "phone-9");
        ConfigStore.getInstance().commit();
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Clears the intents started before the scheduler runs, so the sign-in's own requests are
        // not among the intents the test finds later.
        shadowOf(app).clearStartedServices();
        jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(jobs);
        server.stop();
    }

    /**
     * Opens the push tab, which asks the dss host for the bound devices and for the tasks of all
     * of them (the list shows the tasks of known devices).
     */
    private PushTransferListBaseFragment openPushTab() throws InterruptedException {
        // The first argument is a pattern matched against the request, hence the escaped question
        // mark; the one device is box-1, the device of both tasks.
        server.reply("device\\?method=list", "{\"errno\":0,\"device_list\":[{\"device_id\":\"box-1\","
                + "\"device_type\":\"tvbox\",\"device_desc\":\"Living room\",\"device_category\":\"1\",\"status\":\"1\"}]}");
        server.reply("task\\?method=listbyuser", TASKS);
        tabScreen = Robolectric.buildActivity(TransferListTabActivity.class,
                TransferListTabActivity.getPushTabIntent(app)).setup();
        TransferListTabActivity activity = tabScreen.get();
        // Both jobs run after setup, which starts these requests, with the device list first and
        // then the tasks.
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_LIST", codes);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_TASK_LIST", codes);
        return (PushTransferListBaseFragment) activity.getCurrentFragment();
    }

    /**
     * Reads only the TASK_ID column and sorts it, so comparisons do not depend on insert order;
     * the cursor is closed even when reading fails.
     */
    private List<String> storedTaskIds() {
        List<String> ids = new ArrayList<String>();
        Cursor cursor = app.getContentResolver().query(TransmissionUri.getTransmissionsUri(),
                new String[] {TransmissionUri.TASK_ID}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void thePushTabListsTheTasksTheServerReports() throws Exception {
        PushTransferListBaseFragment tab = openPushTab();

        String request = server.request("/rest/2.0/dss/task");
        assertTrue(server.requests().toString(), request.startsWith("POST /rest/2.0/dss/task?method=listbyuser"));
        // The first listing asks for up to 1000 tasks in one call.
        assertTrue(request, request.contains("limit=1000"));
        assertEquals("[t-1, t-2]", storedTaskIds().toString());
        // The item count is 2 for the two stored tasks.
        assertEquals(2, tab.mAdapter.getItemCount());
        // the next refresh asks only for what changed since this answer
        assertEquals("1500", PersonalConfigStore.getInstance().getString("push_transfer_list_mtime"));
    }

    @Test
    public void tappingARunningTaskSuspendsItOnTheDevice() throws Exception {
        PushTransferListBaseFragment tab = openPushTab();
        PushTransferListAdapter adapter = tab.mAdapter;
        // Skips rows whose view type is not 1, the task rows; the loop relies on at least one task
        // row being present.
        int row = 0;
        while (adapter.getItemViewType(row) != 1) {
            row++;
        }
        View view = adapter.getView(row, null, new FrameLayout(app));
        server.reply = "{\"errno\":0}";

        // A click on the progress area of a running task asks for it to be paused, which starts
        // ACTION_PAUSE_TASKS.
        view.findViewById(R.id.progress_layout).performClick();
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_PAUSE_TASKS", codes);

        String request = server.requests().get(server.requests().size() - 1);
        assertTrue(request, request.startsWith("POST /rest/2.0/dss/command?method=suspend"));
        assertTrue(request, request.contains("device_id=phone-9"));
        // (?s) lets the pattern span line breaks; either t-1 or t-2 passes, since either may come
        // first in the list.
        assertTrue(request, request.matches("(?s).*task_ids=\\[t-[12]\\].*"));
        assertEquals(Integer.valueOf(1), codes.get(codes.size() - 1));
    }

    @Test
    public void deletingTheSelectedTaskRemovesItThereAndHere() throws Exception {
        PushTransferListBaseFragment tab = openPushTab();
        PushTransferListAdapter adapter = tab.mAdapter;
        int row = 0;
        while (adapter.getItemViewType(row) != 1) {
            row++;
        }
        // a finger held on the row selects it (the list counts its pull header first)
        longPress(shownRow(tab.mListView, row + 1));
        // The id of the selected task, checked below both in the delete request and in the
        // provider.
        String chosen = adapter.getSelectedItems().selectedIds.get(0);
        server.reply = "{\"errno\":0}";

        tab.getView().findViewById(R.id.button_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The delete happens only after the dialog's first button confirms it; the job runs on the
        // next line.
        confirm.findViewById(R.id.dialog_first_btn).performClick();
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DELETE_TASKS", codes);

        String request = server.requests().get(server.requests().size() - 1);
        assertTrue(request, request.startsWith("POST /rest/2.0/dss/command?method=delete"));
        assertTrue(request, request.contains("task_ids=[" + chosen + "]"));
        // One of the two tasks remains, and the chosen one is gone from the provider.
        assertEquals(1, storedTaskIds().size());
        assertTrue(!storedTaskIds().contains(chosen));
        // After the delete, the adapter has left its selection mode.
        assertTrue(!adapter.inChoiceMode());
    }

    @Test
    public void aDevicePushFetchesOnlyWhatChangedSinceTheLastList() throws Exception {
        openPushTab();
        // This answer brings back t-1 with status 4 and a newer last_mtime of 1600.
        server.reply("task\\?method=listbytime", "{\"errno\":0,\"last_mtime\":\"1600\",\"taskinfo\":["
                + "{\"task_id\":\"t-1\",\"content\":\"/movies/a.mp4\",\"src\":\"phone-9\",\"device_id\":\"box-1\","
                + "\"size\":2000,\"process\":100,\"status\":4,\"mtime\":1600,\"ctime\":1400,\"extrainfo\":\"{\\\"size\\\":2000}\"}]}");

        // a device reported on a command: the push service hands the message to the app
        new NetdiskPushMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, "{\"msg_type\":\"new_report_cmd\"}"));
        // The push message leads to a task-list request, which only runs when its job is run here.
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_TASK_LIST", codes);

        String request = null;
        // Keeps the last listbytime request sent.
        for (String sent : server.requests()) {
            if (sent.contains("task?method=listbytime")) {
                request = sent;
            }
        }
        assertNotNull(server.requests().toString(), request);
        // The incremental request carries the 1500 stored from the first listing.
        assertTrue(request, request.contains("mtime=1500"));
        // a task the server reports as removed leaves the list
        assertEquals("[t-2]", storedTaskIds().toString());
        assertEquals("1600", PersonalConfigStore.getInstance().getString("push_transfer_list_mtime"));
    }

    @Test
    public void aTaskReportedWithoutExtraInfoIsListedToo() throws Exception {
        openPushTab();
        // A task with status 0 and no extrainfo field at all.
        server.reply("task\\?method=listbytime", "{\"errno\":0,\"last_mtime\":\"1600\",\"taskinfo\":["
                + "{\"task_id\":\"t-3\",\"content\":\"/movies/c.mp4\",\"src\":\"phone-9\",\"device_id\":\"box-1\","
                + "\"size\":1000,\"process\":0,\"status\":0,\"mtime\":1600,\"ctime\":1600}]}");

        new NetdiskPushMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, "{\"msg_type\":\"new_report_cmd\"}"));
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_TASK_LIST", codes);

        // The new task is added next to the two already stored.
        assertEquals("[t-1, t-2, t-3]", storedTaskIds().toString());
    }

    @Test
    public void leavingThePushTabTurnsTheDevicePushesOff() throws Exception {
        openPushTab();
        server.reply = "{\"errno\":0}";

        // Pausing the activity starts the switch request; the job runs on the next line.
        tabScreen.pause();
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_SWITCH_PUSH", codes);

        String request = server.request("/rest/2.0/dss/channel");
        assertTrue(server.requests().toString(), request != null && request.contains("method=setswitch"));
        assertTrue(request, request.contains("business_position=22"));
        assertTrue(request, request.contains("business_switch=16"));
        // The switch is set for this phone's own device id.
        assertTrue(request, request.contains("device_id=phone-9"));
    }
}
