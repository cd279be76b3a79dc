package com.baidu.netdisA.device.devicepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.device.devicepush.service.DeviceRequests;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.ConfigStore2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Signing in makes this phone a device of the account at the dss host, so that files can be
 * pushed from and to it: the login broadcast registers the phone, keeps its id and token, reports
 * its push channel and binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneDeviceBindTest {

    private Application app;

    private LocalJsonServer server;

    private PriorityJobScheduler jobs;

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
    public void tearDown() {
        jobs.stop();
        server.stop();
    }

    @Test
    public void signingInRegistersReportsAndBindsThePhone() throws Exception {
        ConfigStore.getInstance().remove("dss_device_id");
        ConfigStore.getInstance().remove("dss_device_token");
        ConfigStore.getInstance().commit();
        ConfigStore2.getInstance().remove("dss_device_bind");
        ConfigStore2.getInstance().commit();
        shadowOf(app).clearStartedServices();
        server.reply("device\\?method=register", "{\"device_id\":\"phone-3\",\"device_token\":\"tok-3\",\"request_id\":1}");
        server.reply = "{\"request_id\":2}";

        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.passportUname = "tester";
        AccountUtils.getInstance().login(bean, true);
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
        assertTrue(report, report.contains("channel_id=" + ConfigStore2.getInstance().getString("channel_id")));
        assertTrue(report, report.contains("device_token=tok-3"));
        String bind = server.requests().get(server.requests().size() - 1);
        assertTrue(bind, bind.startsWith("POST /rest/2.0/dss/device?method=bind"));
        assertTrue(bind, bind.contains("device_id=phone-3"));
        assertTrue(ConfigStore2.getInstance().getBoolean("dss_device_bind", false));
    }
}
