/*
 * Tests the phone's device registration and binding through the real login path.
 * AccountUtils.login starts service requests. DeviceRequests.run picks each started request by
 * action, runs it on a DeviceService with this test's PriorityJobScheduler, and appends the result
 * codes to codes. The first test checks the outgoing requests and the stored id and token against
 * a canned server for dss_domain. The other tests start a ReplacementServer and check its effects
 * through the transmission and bound-device provider rows and the push picker's list. setUp starts
 * the scheduler through RunningApplication, tearDown ends it before stopping the server, and
 * signIn clears the stored registration first so each sign-in registers afresh.
 */
package com.baidu.netdisA.device.devicepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.SignedInServerTest.shownRow;
import static com.baidu.netdisA.SignedInServerTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ReplacementServerTest;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.device.devicepush.network.model.CommandInfoBean;
import com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse;
import com.baidu.netdisA.device.devicepush.network.model.PublishFileInfoBean;
import com.baidu.netdisA.device.devicepush.provider.BoundDeviceUri;
import com.baidu.netdisA.device.devicepush.provider.TransmissionUri;
import com.baidu.netdisA.device.devicepush.service.DeviceRequests;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;
import com.baidu.netdisA.device.devicepush.ui.OnlineDeviceSelectorActivity;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.stubs.server.ReplacementServer;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Signing in makes this phone a device of the account at the dss host, so that files can be
 * pushed from and to it: the login broadcast registers the phone, keeps its id and token, reports
 * its push channel and binds it. Against the replacement server, a TV box that registered itself
 * is bound with the id and token it shows (unless another account has it), and a file of the
 * user's tree pushed to it becomes a task that the account's task list and device list show.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneDeviceBindTest {

    private Application app;

    private LocalJsonServer server;

    /**
     * One scheduler, started in setUp, runs the jobs of every request handed over in a test.
     */
    private PriorityJobScheduler jobs;

    /**
     * Codes in the order they were handed over. In these tests, 1 means the request succeeded and
     * 2 means it was refused.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("dss_domain");
        RunningApplication.settle();
        jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(jobs);
        server.stop();
    }

    /** Signs in as the sign-in screen does, with the phone not registered yet; gives the uid. */
    private String signIn(String bduss, String uid, String name) {
        // The config stores are shared singletons. Removing and committing the id, token and bind
        // flag makes the phone look unregistered, so login starts a new registration.
        ConfigStore.getInstance().remove("dss_device_id");
        ConfigStore.getInstance().remove("dss_device_token");
        ConfigStore.getInstance().commit();
        PersonalConfigStore.getInstance().remove("dss_device_bind");
        PersonalConfigStore.getInstance().commit();
        // requests an earlier sign-in started are not this user's
        shadowOf(app).clearStartedServices();
        // Carries bduss, uid and user name the way the sign-in screen fills them.
        AuthBean bean = new AuthBean();
        bean.bduss = bduss;
        bean.bduid = uid;
        bean.passportUname = name;
        AccountUtils.getInstance().login(bean, true);
        return uid;
    }

    /** Signs in as a new user of the sign-in stand-in, against a fresh replacement server. */
    private String signInAtTheReplacementServer(String name) throws Exception {
        return signIn(ReplacementServerTest.signIn(name), SapiAccountManager.getInstance().getSession("uid"), name);
    }

    @Test
    public void signingInRegistersReportsAndBindsThePhone() throws Exception {
        // Only requests matching this pattern (with an escaped question mark) get the register
        // reply. Every other request gets the default reply set on the next line.
        server.reply("device\\?method=register", "{\"device_id\":\"phone-3\",\"device_token\":\"tok-3\",\"request_id\":1}");
        server.reply = "{\"request_id\":2}";

        signIn("TESTBDUSS", "4242", "tester");
        // Register must run first, because the report and bind requests send the id and token it
        // stores.
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_REGISTER", codes);
        DeviceRequests.run(jobs, "com.baidu.netdisA.REPORT_PUSH", codes);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);

        String register = server.request("/rest/2.0/dss/device");
        assertTrue(register, register.startsWith("POST /rest/2.0/dss/device?method=register"));
        assertTrue(register, register.contains("type=0"));
        assertEquals("phone-3", ConfigStore.getInstance().getString("dss_device_id"));
        assertEquals("tok-3", ConfigStore.getInstance().getString("dss_device_token"));
        String report = server.request("/rest/2.0/dss/channel");
        assertTrue(server.requests().toString(), report != null && report.contains("method=report"));
        // the push channel the push service gave on signing in
        assertTrue(report, report.contains("channel_id=" + PersonalConfigStore.getInstance().getString("channel_id")));
        assertTrue(report, report.contains("device_token=tok-3"));
        // Bind ran last, so it is the last request in the log.
        String bind = server.requests().get(server.requests().size() - 1);
        assertTrue(bind, bind.startsWith("POST /rest/2.0/dss/device?method=bind"));
        assertTrue(bind, bind.contains("device_id=phone-3"));
        // A successful bind sets the per-user dss_device_bind flag.
        assertTrue(PersonalConfigStore.getInstance().getBoolean("dss_device_bind", false));
    }

    /**
     * Joins each row's columns with spaces, trims the trailing space and closes the cursor. For
     * example, a row with "/movies/a.mp4", the phone id, "box-1" and 1234 becomes "/movies/a.mp4
     * <phone> box-1 1234". An empty cursor gives an empty list.
     */
    private List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.append(c.getString(i)).append(' ');
            }
            rows.add(row.toString().trim());
        }
        c.close();
        return rows;
    }

    @Test
    public void againstTheReplacementServerThePhoneAndABoxAreBoundAndAFileIsPushedToTheBox() throws Exception {
        // The server is started before sign-in, so this user is created on this server.
        ReplacementServer replacement = ReplacementServer.start(null);
        String uid = signInAtTheReplacementServer("frank");
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_REGISTER", codes);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);
        // The phone's own id, as stored by the register request that just ran.
        String phone = ConfigStore.getInstance().getString("dss_device_id");
        // the box registers itself and shows its id and token, which the phone binds
        DeviceRegisterResponse box = new DevicePushApi(null, null).registerDevice(0, "tvbox", "box-1", null);
        // Starts a bind request for the box with the id and token it showed, described as "Living
        // room"; the next run performs it.
        DeviceServiceHelper.bindDevice(app, box.deviceId, box.deviceToken, "Living room", null);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);
        // Puts a 1234-byte file in the user's tree on the server; that size must appear in the
        // transmission row.
        replacement.files().put(uid, "/movies/a.mp4", new byte[1234]);
        PublishFileInfoBean file = new PublishFileInfoBean();
        file.setFilePath("/movies/a.mp4");
        ArrayList<PublishFileInfoBean> files = new ArrayList<PublishFileInfoBean>(Collections.singletonList(file));

        DeviceServiceHelper.publishCommand(app, box.deviceId, new CommandInfoBean(files).getCommandJsonString(), null);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_COMMAND_PUBLISH", codes);
        DeviceServiceHelper.listTasks(app, true, null);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_TASK_LIST", codes);
        DeviceServiceHelper.listDevices(app, null);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_LIST", codes);

        // Six successes, one per run: register, bind phone, bind box, publish, task list and
        // device list.
        assertEquals("[1, 1, 1, 1, 1, 1]", codes.toString());
        // The task list fills the transmissions provider with the file path, the phone as source,
        // the box as destination, and the size.
        assertEquals(Collections.singletonList("/movies/a.mp4 " + phone + " " + box.deviceId + " 1234"),
                rows(app.getContentResolver().query(TransmissionUri.getTransmissionsUri(), new String[] {"file_path",
                        "src_device_id", "dest_device_id", "size"}, null, null, null)));
        // Rows are sorted by device_id. The phone is described by Build.MODEL and the box by the
        // desc given at bind.
        assertEquals("[" + phone + " " + Build.MODEL + ", " + box.deviceId + " Living room]", rows(app.getContentResolver().query(
                BoundDeviceUri.getBoundDeviceUri(), new String[] {"device_id", "device_desc"}, null, null,
                "device_id")).toString());
    }

    @Test
    public void theReplacementServerRefusesABoxBoundToAnotherAccount() throws Exception {
        ReplacementServer.start(null);
        // The box registers once; then two accounts try to bind it in turn.
        DeviceRegisterResponse box = new DevicePushApi(null, null).registerDevice(0, "tvbox", "box-1", null);
        for (String name : new String[] {"ivan", "judy"}) {
            signInAtTheReplacementServer(name);
            // Login also starts a bind request of its own for the phone, so clearing here makes
            // the run below take this box bind.
            shadowOf(app).clearStartedServices();
            DeviceServiceHelper.bindDevice(app, box.deviceId, box.deviceToken, "Living room", null);
            DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);
        }

        // The first account binds the box (1), and the second is refused (2).
        assertEquals("[1, 2]", codes.toString());
    }

    @Test
    public void thePhonesOwnRowInThePushDevicePickerTakesThePush() throws Exception {
        ReplacementServer.start(null);
        signInAtTheReplacementServer("kate");
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_REGISTER", codes);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);
        String phone = ConfigStore.getInstance().getString("dss_device_id");
        PublishFileInfoBean file = new PublishFileInfoBean();
        file.setFilePath("/movies/a.mp4");

        // Opens the picker through create, start and resume, with one file to push in its Intent.
        OnlineDeviceSelectorActivity picker = Robolectric.buildActivity(OnlineDeviceSelectorActivity.class,
                new Intent(app, OnlineDeviceSelectorActivity.class).putParcelableArrayListExtra("push_file",
                        new ArrayList<PublishFileInfoBean>(Collections.singletonList(file)))).setup().get();
        // the list the picker asks for on resume
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_LIST", codes);
        ListView list = (ListView) picker.findViewById(R.id.online_device_list);
        // The ListView has no children until it is measured and laid out. An exact 480 by 800 size
        // creates the rows that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Data rows follow the header views, so the first data row's index is the header count.
        int row = list.getHeaderViewsCount();
        // The phone's own row is the first data row, named by Build.MODEL.
        assertEquals(Build.MODEL, ((TextView) list.getChildAt(row).findViewById(R.id.cloud_device_friendly_name_tv))
                .getText().toString());

        tap(shownRow(list, row));

        // Tapping the row must start a publish request within 5 s, addressed to the phone's own
        // id.
        Intent push = RunningApplication.awaitService("com.baidu.netdisA.ACTION_COMMAND_PUBLISH", 5000);
        assertEquals(phone, push.getStringExtra("com.baidu.netdisA.device.extra.EXTRA_DSS_DEVICE_ID"));
    }
}
