/*
 * Runs the manual call-log backup end to end. Calls are written into the phone provider, the
 * backup manager asks for the backup service, and runStartedBackup finds that start request,
 * builds the service from it and waits for its reply codes. The service's result receiver is
 * wrapped, so the test sees each code and the last result bundle while the manager still gets
 * them. The tests then check the upload request the local server received, the reported outcome of
 * a refused upload and, against the replacement server, the per-device count the cloud keeps.
 */
package com.baidu.netdisA.backup.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.CallLog;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.ReplacementServerTest;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupManager;
import com.baidu.netdisA.backup.pim.calllog.DeviceInfoBean;
import com.baidu.netdisA.backup.pim.calllog.network.request.CallLogBackupApi;
import com.baidu.netdisA.backup.pim.calllog.service.CallLogBackupService;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.stubs.phone.PhoneDataProvider;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/**
 * The manual call-log backup, from the backup manager through the backup service to the upload
 * request on the pan host (ConfigStore yun_domain, a local server here); the phone's call log
 * comes from the phone-provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogBackupJobTest {

    private LocalJsonServer server;

    /**
     * Set only when runStartedBackup builds the service, so tearDown ends it only in that case.
     */
    private ServiceController<CallLogBackupService> controller;

    private List<String> requests;

    private Context context;

    /**
     * The last bundle sent to the wrapped receiver; volatile because the service's side writes it
     * and the test thread reads it.
     */
    private volatile Bundle lastResult;

    /**
     * Stack traces of uncaught exceptions on any thread; one crash ends the wait in
     * runStartedBackup early.
     */
    private final List<String> crashes = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws IOException {
        // Registers the phone provider, so the call-log inserts in addCall and the backup's reads
        // share one store.
        context = AppServiceForTests.installWithPhoneData();

        server = new LocalJsonServer("yun_domain");
        // Default reply to every request; a test may replace it before it starts the backup.
        server.reply = "{\"errno\":0,\"update_cnt\":2,\"exist_cnt\":0}";
        requests = server.requests;

        RequestCommonParams.setCreator(new RequestParamsProvider());
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.stoken = "TESTSTOKEN";
        bean.passportUname = "tester";
        // Signs in, so the backup and its requests run for this account.
        AccountUtils.getInstance().login(bean, false);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Ends the service only if a test built one, passing the two thread names.
            RunningApplication.end(controller, "actionThread", "normalThread");
        }
        server.stop();
    }

    private void addCall(String number, long date, int duration, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, "");
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        // Inserts one call-log row through the resolver, which reaches the phone provider
        // registered in setUp.
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Runs the backup the manager asked the service for; returns the service's reply codes. */
    private List<Integer> runStartedBackup() throws InterruptedException {
        Intent started;
        // Drains the recorded service starts until it finds the call-log service's own, or none is
        // left; starts of any other service are skipped.
        do {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null
                && !CallLogBackupService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("no call-log backup started", started != null);
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        // Wraps the receiver the manager put in the start intent: each result is recorded and then
        // forwarded to it, so the manager still learns the outcome. With a null handler,
        // onReceiveResult runs on the thread that calls send.
        final ResultReceiver appReceiver = started.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        started.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                lastResult = resultData;
                if (appReceiver != null) {
                    appReceiver.send(resultCode, resultData);
                }
            }
        });
        // Records crashes on background threads, so the wait below can stop at once and the
        // assertion can print them.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                java.io.StringWriter w = new java.io.StringWriter();
                e.printStackTrace(new java.io.PrintWriter(w));
                crashes.add(w.toString());
            }
        });
        controller = Robolectric.buildService(CallLogBackupService.class, started).create();
        // Delivers the start intent with start id 1 and no flags.
        controller.startCommand(0, 1);
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 s for reply code 18 or 2, or for a crash, idling the main looper on each
        // pass so work posted to it runs; on timeout the codes so far are returned for the caller
        // to assert.
        while (!codes.contains(18) && !codes.contains(2) && crashes.isEmpty() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return codes;
    }

    @Test
    public void manualBackupUploadsThePhoneCallLog() throws Exception {
        addCall("13800000000", 1400000000000L, 61, CallLog.Calls.INCOMING_TYPE);
        addCall("13900000000", 1400000100000L, 5, CallLog.Calls.OUTGOING_TYPE);

        new CallLogBackupManager(context).manualBackup();
        List<Integer> codes = runStartedBackup();

        assertTrue(codes.toString() + crashes, codes.contains(18));
        assertEquals(requests.toString(), 1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST /api/phonecalls/add"));
        // The call array is everything after param=; indexOf finds where that key starts, and
        // adding its 6 characters skips past it.
        JSONArray calls = new JSONArray(request.substring(request.indexOf("param=") + 6));
        // Both inserted calls are sent, the first with the number and the 61 s duration that were
        // written first.
        assertEquals(2, calls.length());
        assertEquals("13800000000", calls.getJSONObject(0).getString("number"));
        assertEquals(61, calls.getJSONObject(0).getInt("duration"));
    }

    @Test
    public void aRefusedUploadEndsTheBackupAsFailed() throws Exception {
        addCall("13800000000", 1400000000000L, 61, CallLog.Calls.INCOMING_TYPE);
        // The next reply, to the upload, carries a nonzero errno.
        server.reply = "{\"errno\":31023}";

        new CallLogBackupManager(context).manualBackup();
        List<Integer> codes = runStartedBackup();

        assertEquals(requests.toString(), 1, requests.size());
        // the end is reported, but with a failed state and no progress step
        assertTrue(codes.toString(), codes.contains(18));
        assertFalse(codes.toString(), codes.contains(17));
        // The default of true makes a missing status key fail this check as well.
        assertFalse(lastResult.getBoolean("com.baidu.netdisA.EXTRA_BACKUP_RESULT_STATUS", true));
    }

    @Test
    public void theReplacementServerKeepsTheCallsByDevice() throws Exception {
        // the replacement server, which the app's other hosts point at, in place of the local one
        ConfigStore.getInstance().putString("yun_domain", ConfigStore.getInstance().getString("pan_domain"));
        // Commits the redirect, so the backup's upload goes to the replacement server.
        ConfigStore.getInstance().commit();
        // Signs in on the replacement server and keeps the BDUSS for the device query below.
        String bduss = ReplacementServerTest.signIn("dave");
        addCall("13800000000", 1400000000000L, 61, CallLog.Calls.INCOMING_TYPE);
        addCall("13900000000", 1400000100000L, 5, CallLog.Calls.OUTGOING_TYPE);

        new CallLogBackupManager(context).manualBackup();
        List<Integer> codes = runStartedBackup();

        assertTrue(codes.toString() + crashes, codes.contains(18));
        // The default of false makes a missing status key fail here.
        assertTrue(lastResult.getBoolean("com.baidu.netdisA.EXTRA_BACKUP_RESULT_STATUS", false));
        // Asks the server for its per-device records under the same account; one device holding
        // both calls is expected.
        List<DeviceInfoBean> devices = new CallLogBackupApi(bduss, AccountUtils.getInstance().getUid()).getDeviceInfo();
        assertEquals(1, devices.size());
        assertEquals(2, devices.get(0).getAllCount());
    }
}
