/*
 * A Robolectric test clicks the call-log backup screen's recent-backups row and follows the work
 * it starts. It finds the device-info service intent that the click starts, runs
 * CallLogBackupService with that intent against a LocalJsonServer, and then polls the main looper
 * until the screen starts an activity. The test checks that the request went to phonecalls/devinfo
 * and that the started activity carries the reply's one device with its name and call count.
 * tearDown ends the service only when the test created it, and then stops the server.
 */
package com.baidu.netdisA.pim.calllog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.pim.calllog.DeviceInfoBean;
import com.baidu.netdisA.backup.pim.calllog.service.CallLogBackupService;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

/**
 * The call-log backup screen: its "recent backups" row asks the backup service for the devices
 * with call logs in the cloud (phonecalls/devinfo on the pan host, ConfigStore yun_domain) and
 * opens the backup info screen with the devices the reply names.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogBackupActivityTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<CallLogBackupService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("yun_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // The call-log permission is granted before the screen is built, so the screen starts with
        // it already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
    }

    @After
    public void tearDown() throws Exception {
        // The field stays null if the test failed before building the service.
        if (service != null) {
            RunningApplication.end(service, "actionThread", "normalThread");
        }
        server.stop();
    }

    @Test
    public void theRecentBackupsRowListsTheCloudDevicesAndOpensTheirInfo() throws Exception {
        CallLogBackupActivity activity = Robolectric.buildActivity(CallLogBackupActivity.class).setup().get();
        // Drops services started while the activity was being set up, so the loop below only sees
        // services started by the click.
        shadowOf(app).clearStartedServices();
        // The reply must be in place before the service runs, and the one device's devname and
        // allCallCnt 12 are checked at the end.
        server.reply = "{\"errno\":0,\"list\":[{\"devuid\":\"d1\",\"mobModel\":\"m1\",\"devname\":\"phone one\","
                + "\"allCallCnt\":12}]}";

        activity.findViewById(R.id.calllog_recenet_backups_time).performClick();

        Intent query = null;
        Intent started;
        // Drains every started service and keeps the last one with the device-info action, because
        // the click may also start services with other actions.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.baidu.netdisA.ACTION_DEVICE_INFO_GET".equals(started.getAction())) {
                query = started;
            }
        }
        assertNotNull(query);
        // Robolectric does not run started services by itself, so the test builds the service from
        // the captured intent and delivers one start command with flags 0 and startId 1.
        service = Robolectric.buildService(CallLogBackupService.class, query).create();
        service.startCommand(0, 1);
        Intent info = null;
        // The reply arrives asynchronously, so the loop idles the main looper and checks for a
        // started activity every 50 ms for up to 10 s; if the time runs out, info stays null and
        // the assertNotNull below fails.
        long end = System.currentTimeMillis() + 10000;
        while (info == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            info = shadowOf(activity).getNextStartedActivity();
            if (info == null) {
                Thread.sleep(50);
            }
        }

        // The message lists every recorded request, so a failure shows what was actually sent.
        assertTrue(server.requests().toString(), server.requests().get(0).startsWith("GET /api/phonecalls/devinfo"));
        assertNotNull(info);
        assertEquals(CallLogBackupInfoActivity.class.getName(), info.getComponent().getClassName());
        // The devices arrive as a parcelable list under the "get_device_result" extra, one entry
        // per element of the reply's list.
        ArrayList<DeviceInfoBean> devices = info.getParcelableArrayListExtra("get_device_result");
        assertEquals(1, devices.size());
        assertEquals("phone one", devices.get(0).getDeviceName());
        assertEquals(12, devices.get(0).getAllCount());
    }
}
