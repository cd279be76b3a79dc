package com.baidu.netdisA.device.devicepush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.database.Cursor;
import android.os.Build;

import com.baidu.netdisA.BaseApplication;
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
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.ConfigStore2;
import com.baidu.netdisA.security.ShadowURLHandler;
import com.baidu.netdisA.stubs.server.ReplacementServer;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Against the replacement server: signing in registers and binds the phone; a TV box that
 * registered itself is bound with the id and token it shows; a file of the user's tree pushed to
 * it becomes a task that the account's task list (and its device list) shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowURLHandler.class, instrumentedPackages = "com.baidu.netdisA.security")
public class DevicePushServerTest {

    private Application app;

    private ReplacementServer server;

    private PriorityJobScheduler jobs;

    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = ReplacementServer.start(null);
        RunningApplication.settle();
        jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
    }

    @After
    public void tearDown() {
        jobs.stop();
    }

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

    /** Signs in as a new user, which has the phone registered and bound anew; gives the user's uid. */
    private String signIn(String name) {
        ConfigStore.getInstance().remove("dss_device_id");
        ConfigStore.getInstance().remove("dss_device_token");
        ConfigStore.getInstance().commit();
        ConfigStore2.getInstance().remove("dss_device_bind");
        ConfigStore2.getInstance().commit();
        // requests an earlier sign-in started are not this user's
        shadowOf(app).clearStartedServices();
        AuthBean bean = new AuthBean();
        bean.bduss = ReplacementServerTest.signIn(name);
        bean.bduid = SapiAccountManager.getInstance().getSession("uid");
        bean.passportUname = name;
        AccountUtils.getInstance().login(bean, true);
        return bean.bduid;
    }

    @Test
    public void thePhoneAndABoxAreBoundAndAFileIsPushedToTheBox() throws Exception {
        String uid = signIn("frank");
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_REGISTER", codes);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);
        String phone = ConfigStore.getInstance().getString("dss_device_id");
        // the box registers itself and shows its id and token, which the phone binds
        DeviceRegisterResponse box = new DevicePushApi(null, null).registerDevice(0, "tvbox", "box-1", null);
        DeviceServiceHelper.bindDevice(app, box.deviceId, box.deviceToken, "Living room", null);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);
        server.files().put(uid, "/movies/a.mp4", new byte[1234]);
        PublishFileInfoBean file = new PublishFileInfoBean();
        file.setFilePath("/movies/a.mp4");
        ArrayList<PublishFileInfoBean> files = new ArrayList<PublishFileInfoBean>(Collections.singletonList(file));

        DeviceServiceHelper.publishCommand(app, box.deviceId, new CommandInfoBean(files).getCommandJsonString(), null);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_COMMAND_PUBLISH", codes);
        DeviceServiceHelper.listTasks(app, true, null);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_TASK_LIST", codes);
        DeviceServiceHelper.listDevices(app, null);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_LIST", codes);

        assertEquals("[1, 1, 1, 1, 1, 1]", codes.toString());
        assertEquals(Collections.singletonList("/movies/a.mp4 " + phone + " " + box.deviceId + " 1234"),
                rows(app.getContentResolver().query(TransmissionUri.getTransmissionsUri(), new String[] {"file_path",
                        "src_device_id", "dest_device_id", "size"}, null, null, null)));
        assertEquals("[" + phone + " " + Build.MODEL + ", " + box.deviceId + " Living room]", rows(app.getContentResolver().query(
                BoundDeviceUri.getBoundDeviceUri(), new String[] {"device_id", "device_desc"}, null, null,
                "device_id")).toString());
    }

    @Test
    public void aBoxBoundToAnotherAccountIsRefused() throws Exception {
        DeviceRegisterResponse box = new DevicePushApi(null, null).registerDevice(0, "tvbox", "box-1", null);
        for (String name : new String[] {"ivan", "judy"}) {
            signIn(name);
            shadowOf(app).clearStartedServices();
            DeviceServiceHelper.bindDevice(app, box.deviceId, box.deviceToken, "Living room", null);
            DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);
        }

        assertEquals("[1, 2]", codes.toString());
    }
}
