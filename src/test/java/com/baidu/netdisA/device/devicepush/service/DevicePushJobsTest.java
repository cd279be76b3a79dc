/*
 * Runs device push jobs synchronously through doRun(), each with fixed bduss and token strings and
 * an Intent holding its extras. The local server answers for both the dss_domain and dft_domain
 * keys. Each test checks the logged request's method, path and form fields, and the code and
 * result bundle the RecordingReceiver got. Where a job sends the phone's own id, the test first
 * writes dss_device_id into ConfigStore and commits it.
 */
package com.baidu.netdisA.device.devicepush.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.device.devicepush.network.model.CommandInfoBean;
import com.baidu.netdisA.device.devicepush.network.model.PCDataLineInitResponse;
import com.baidu.netdisA.device.devicepush.network.model.PublishFileInfoBean;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The PC data line and device binding jobs against a local server that stands in for the dss and
 * dft hosts (ConfigStore dss_domain / dft_domain).
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePushJobsTest {

    /**
     * Its request log and canned reply are shared by both hosts' requests.
     */
    private LocalJsonServer server;

    /**
     * Records each code and result bundle a job sends, in order.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // One server stands in for both keys, so dft and dss requests land in the same log.
        server = new LocalJsonServer("dss_domain", "dft_domain");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initPcDataLineAsksTheDftConnectorAndHandsOnTheConnection() {
        // The connect_id 1234567890123 exceeds the int range, so it checks that the value is
        // parsed into the long mConnectionId.
        server.reply = "{\"request_id\":9,\"connect_id\":1234567890123,\"status\":1}";
        Intent intent = new Intent();
        intent.putExtra(Extras.EXTRA_INIT_FROM_DEVICEID, "phone-1");
        intent.putExtra(Extras.EXTRA_INIT_TO_DEVICEID, "pc-2");
        intent.putExtra(Extras.EXTRA_INIT_CONTEXT, "ctx");
        // doRun runs on the test thread, so the request and the receiver's result exist as soon as
        // it returns.
        new InitPcDataLineJob(intent, "BDUSS", "token", receiver).doRun();

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /rest/2.0/dft/connector?method=init"));
        assertTrue(request, request.contains("from_device_id=phone-1"));
        assertTrue(request, request.contains("to_device_id=pc-2"));
        // The Intent sets no type, so type=1 is added by the job itself.
        assertTrue(request, request.contains("type=1"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // On success, the parsed response comes back as a Parcelable under the RESULT key.
        PCDataLineInitResponse response = receiver.results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertEquals(1234567890123L, response.mConnectionId);
        assertEquals(1, response.mStatus);
    }

    @Test
    public void disconnectSendsTheStoredDeviceId() {
        // The disconnect job takes the device id from ConfigStore, not from the Intent.
        ConfigStore.getInstance().putString("dss_device_id", "dev-77");
        ConfigStore.getInstance().commit();
        server.reply = "{\"request_id\":3}";
        Intent intent = new Intent();
        intent.putExtra(Extras.EXTRA_INIT_CONNECT_ID, "c-5");
        new DisconnectPcDataLineJob(intent, "BDUSS", "token", receiver).doRun();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /rest/2.0/dft/connector?method=disconnect"));
        assertTrue(request, request.contains("device_id=dev-77"));
        assertTrue(request, request.contains("connect_id=c-5"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }

    @Test
    public void bindErrorCodeReachesTheReceiver() {
        // An error_code in the reply gives receiver code 2, with the number passed on under the
        // ERROR key.
        server.reply = "{\"request_id\":4,\"error_code\":31045,\"error_msg\":\"bad token\"}";
        Intent intent = new Intent();
        intent.putExtra(Extras.EXTRA_DSS_DEVICE_ID, "box-1");
        intent.putExtra(Extras.EXTRA_DSS_DEVICE_TOKEN, "tok");
        new BindDeviceJob(intent, "BDUSS", "token", receiver).doRun();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /rest/2.0/dss/device?method=bind"));
        assertTrue(request, request.contains("device_token=tok"));
        // The Intent has no description extra, so no desc field is sent.
        assertTrue(request, !request.contains("desc="));
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(31045, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void publishSendsTheChosenFilesToTheDevice() {
        // The publishing phone's own id, which must come back as the src field.
        ConfigStore.getInstance().putString("dss_device_id", "phone-9");
        ConfigStore.getInstance().commit();
        server.reply = "{\"request_id\":6}";
        ArrayList<PublishFileInfoBean> files = new ArrayList<PublishFileInfoBean>();
        PublishFileInfoBean file = new PublishFileInfoBean();
        file.setFilePath("/movies/a.mp4");
        file.setFileName("a.mp4");
        files.add(file);
        Intent intent = new Intent();
        intent.putExtra(Extras.EXTRA_DSS_DEVICE_ID, "box-1");
        // The command is passed as the JSON string that CommandInfoBean builds from the file list.
        intent.putExtra(Extras.EXTRA_DSS_COMMAND_INFO, new CommandInfoBean(files).getCommandJsonString());
        new PublishCommandJob(intent, "BDUSS", "token", receiver).doRun();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /rest/2.0/dss/command?method=publish"));
        assertTrue(request, request.contains("device_id=box-1"));
        assertTrue(request, request.contains("src=phone-9"));
        // The file's path from that command JSON must be in the publish request body.
        assertTrue(request, request.contains("\"path\":\"/movies/a.mp4\""));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }
}
