/*
 * Runs the lost-phone jobs of the find-me part against a LocalJsonServer whose reply field each
 * test sets to the JSON it wants answered. setUp drops the singletons left by the previous test's
 * application and opens the server before FindMeSingletons.use gives the new context to the
 * transport. It then waits for AsyncTask's serial queue to empty. Each test starts find-me, or the
 * launcher, and triggers one job. It then waits, by awaitRequest or short polling loops, for the
 * request that should be sent and for the state left in prefs or AccountInfo.
 */
package com.baidu.devicesecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.device.SlotManager;
import com.baidu.devicesecurity.receiver.DsMainReceiver;
import com.baidu.devicesecurity.service.WorkHandler;
import com.baidu.devicesecurity.util.AccountInfo;
import com.baidu.devicesecurity.util.CameraFileManager;
import com.baidu.devicesecurity.util.FindLocationUtil;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.ReplacementServerTest;
import com.baidu.netdisA.stubs.server.ReplacementServer;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.device.devicesecurity.DeviceSecurityLauncher;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The lost-phone jobs against a local server standing in for the pan host (ConfigStore
 * pan_domain, the command service) and the pcs host (pcs_domain, the photo upload): the phone is
 * bound when find-me starts, a pushed command is carried out and answered, a photo is uploaded and
 * reported, and the phone is unbound when find-me stops.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMeJobsTest {

    private Context context;

    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Code that reads the static application context must see this test's application, not an
        // earlier test's.
        BaseApplication.appContext = context;
        // Besides the common holders, the camera-file and location helpers are dropped too, so
        // they are built again on this context.
        FindMeSingletons.drop(CameraFileManager.class, FindLocationUtil.class);
        server = new LocalJsonServer("pan_domain", "pcs_domain");
        FindMeSingletons.use(context);
        // The find-me requests are AsyncTasks on the one serial queue of the whole run: a task an
        // earlier test left on it (a request still waiting for its host) is let finish first.
        final CountDownLatch queueFree = new CountDownLatch(1);
        // A serial executor runs tasks one at a time in order, so this no-op runs, and releases
        // the latch, only after every task queued before it; the wait gives up after 60 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                queueFree.countDown();
            }
        });
        queueFree.await(60, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startFindMe() {
        startFindMe("BDUSS_1", "STOKEN_1");
    }

    /**
     * Every test uses the same account name, push channel and query parameters; only the BDUSS and
     * stoken vary, for the replacement-server test.
     */
    private void startFindMe(String bduss, String stoken) {
        FindMeManager.getInstance().startFindMe(context, "lost_owner", bduss, "channel-42", stoken,
                new QueryParams("devuid-1", "log-1", "ua-1", "0", "1", "market", "7.0"));
    }

    @Test
    public void launcherBindsThePhoneOnItsPushChannel() throws Exception {
        server.reply = "{}";
        // The launcher path needs the running app's service class, the common request parameters
        // and a signed-in account with a stoken before it runs.
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn("BDUSS_1", "1001", "lost_owner");
        AccountUtils.getInstance().setStoken("STOKEN_1");

        // as the push receiver does once the push channel is known
        new DeviceSecurityLauncher().launch(context, "BDUSS_1", "channel-42");

        // The request text is passed as the assert message, so a failing check prints what was
        // actually sent.
        String bind = server.awaitRequest("/security/command?method=upload", "/dm/bind", "channel-42");
        assertTrue(bind, bind.contains("clienttype=" + RequestCommonParams.getClientType()));
        assertTrue(bind, bind.contains("\"action\":2"));
        assertEquals("BDUSS_1", AccountInfo.getInstance(context).getBduss());
        assertEquals("STOKEN_1", AccountInfo.getInstance(context).getStoken());
        server.awaitRequest("/security/antitheft", "\"enable\":\"1\"");
        // After the anti-theft request the prefs must mark the phone bound and keep channel-42 as
        // its bind channel.
        assertTrue(DeviceSecurityApp.getInstance(context).prefs.getBoolean("is_binded", false));
        assertEquals("channel-42", DeviceSecurityApp.getInstance(context).getBindChannel());
    }

    @Test
    public void aNewSimIsReportedWhenFindMeStarts() throws Exception {
        server.reply = "{}";
        // The subscriber id is read under READ_PHONE_STATE, so the permission is granted before
        // the SIM values are set.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        android.telephony.TelephonyManager tm =
                (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        org.robolectric.Shadows.shadowOf(tm).setSubscriberId("460001234567890");
        org.robolectric.Shadows.shadowOf(tm).setSimOperator("46000");

        startFindMe();

        String report = server.awaitRequest("method=feedback", "/device/sim");
        assertTrue(report, report.contains("\"imsi_new\":\"460001234567890\""));
        assertTrue(report, report.contains("\"sp\":\"46000\""));
        // the new SIM is now the known one (taken as known after its report is queued)
        for (int i = 0; i < 50 && SlotManager.getInstance(context).isSlotChanged2(); i++) {
            Thread.sleep(100);
        }
        assertTrue(!SlotManager.getInstance(context).isSlotChanged2());
    }

    @Test
    public void pushedAlarmRingsAndIsAnsweredToTheFeedbackUrl() throws Exception {
        server.reply = "{}";
        startFindMe();
        // The command text is parsed into CommandData and sent as the extra of the receiver's own
        // action, in the form a push arrives in.
        CommandData command = CommandData.parseCommand("{\"magicword\":\"baiduyun_mobile_findme_v1.0\","
                + "\"message\":{\"imei\":\"860000000000001\",\"command\":[{\"object\":\"/device/alarm\","
                + "\"action\":2,\"cmd_id\":\"77\",\"cmd_str\":{}}]}}");
        Intent intent = new Intent(context, DsMainReceiver.class);
        intent.putExtra("pushcommand", command);
        intent.setAction("com.baidu.devicesecurity.FINDME_MSSSAGE");
        context.sendBroadcast(intent);

        // The answer goes to the feedback method and names the alarm object and the pushed cmd_id
        // 77.
        String feedback = server.awaitRequest("/security/command?method=feedback", "/device/alarm", "\"cmd_id\":\"77\"");
        assertTrue(feedback, feedback.contains("\"ret\":0"));
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pushedLocateIsAnsweredOnceTheFixArrives() throws Exception {
        server.reply = "{}";
        startFindMe();
        // Only GPS is enabled, so the fix comes from that provider and the answer must report type
        // gps.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The first command handler gets the command directly, skipping the push receiver; cmd_id
        // 79 identifies it.
        DeviceSecurityApp.getInstance(context).getCommandHandlers().get(0).handleCommand(new CommandData(
                "/device/location", (short) 1, "{}", "79"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.3);
        String answer = null;
        // Up to 150 rounds of 100 ms, about 15 seconds; each round feeds the fix again, idles the
        // main looper so location callbacks run, and scans every request so far for the location
        // feedback.
        for (int i = 0; i < 150 && answer == null; i++) {
            // the work thread asks for a fix some time after the push; feed one until it is taken
            org.robolectric.Shadows.shadowOf(lm).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            for (String request : server.requests()) {
                if (request.contains("method=feedback") && request.contains("/device/location")) {
                    answer = request;
                }
            }
            Thread.sleep(100);
        }
        // On failure the message lists every request the server has seen.
        assertNotNull(server.requests().toString(), answer);
        assertTrue(answer, answer.contains("\"action\":2"));
        assertTrue(answer, answer.contains("\"lat\":39.9"));
        assertTrue(answer, answer.contains("\"type\":\"gps\""));
    }

    @Test
    public void fatalAnswerToACommandForgetsTheAccount() throws Exception {
        server.reply = "{}";
        startFindMe();
        // the bind answer is taken before the server turns against the account
        server.awaitRequest("/security/antitheft");
        assertTrue(DeviceSecurityApp.getInstance(context).prefs.getBoolean("is_binded", false));
        // From here on every answer carries error_code 36008, so the pin-code command's feedback
        // gets that reply.
        server.reply = "{\"error_code\":36008}";
        DeviceSecurityApp.getInstance(context).getCommandHandlers().get(0).handleCommand(new CommandData(
                "/security/pincode", (short) 2, "{\"pwd\":\"1234\"}", "78"));
        server.awaitRequest("method=feedback", "/security/pincode");
        // the account goes first, then the binding
        for (int i = 0; i < 100 && (AccountInfo.getInstance(context).getUserName() != null
                || DeviceSecurityApp.getInstance(context).prefs.getBoolean("is_binded", true)); i++) {
            Thread.sleep(100);
        }
        // The loop above waited up to 10 seconds; is_binded is read with default true, so the flag
        // must be stored as false, not just missing.
        assertNull(AccountInfo.getInstance(context).getUserName());
        assertTrue(!DeviceSecurityApp.getInstance(context).prefs.getBoolean("is_binded", true));
    }

    @Test
    public void photoIsUploadedToTheCloudAndReportedAsCameraCommand() throws Exception {
        // Every request in this test gets this reply, the bind included; the camera report must
        // carry its md5 and its fs_id, the id as a string.
        server.reply = "{\"md5\":\"0123abcd\",\"fs_id\":987654321,\"path\":\"/apps/findmyphone/shot.jpg\"}";
        startFindMe();
        // The photo must sit in the files folder CameraFileManager names, since uploadPhoto is
        // given only the file name.
        File photo = new File(CameraFileManager.getInstance(context).getAppFilesPath(), "shot.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[] { 1, 2, 3, 4 });
        out.close();

        DeviceSecurityApp.getInstance(context).getWorkHandler().uploadPhoto("shot.jpg");

        // The cloud path and the multipart file name are checked only up to the prefix shot_.
        String upload = server.awaitRequest("/rest/2.0/pcs/file?method=upload", "path=/apps/findmyphone/shot_");
        assertTrue(upload, upload.contains("filename=\"shot_"));
        String report = server.awaitRequest("method=feedback", "/device/camera", "\"md5\":\"0123abcd\"");
        assertTrue(report, report.contains("\"fsid\":\"987654321\""));
        // Deletion can follow the report on another thread, so this polls up to 5 seconds.
        for (int i = 0; i < 50 && photo.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the photo is deleted once reported", !photo.exists());
    }

    @Test
    public void stopFindMeUnbindsAndTellsTheCallback() throws Exception {
        server.reply = "{}";
        startFindMe();
        server.awaitRequest("/dm/bind");
        // The callback may run on another thread; AtomicReference makes its result visible here,
        // and null means no answer yet.
        final AtomicReference<Boolean> answer = new AtomicReference<Boolean>();
        FindMeManager.getInstance().stopFindMe(context, new WorkHandler.UnBindServerCallback() {
            @Override
            public void onUnbindResult(boolean result) {
                answer.set(result);
            }
        });
        // The unbind goes to the same /dm/bind path as the bind, with action 4.
        server.awaitRequest("/dm/bind", "\"action\":4");
        // Idles the main looper each round, up to 5 seconds, so a result posted there is
        // delivered.
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(Boolean.TRUE, answer.get());
        // Stopping find-me also clears the stored account.
        assertNull(AccountInfo.getInstance(context).getUserName());
    }

    @Test
    public void theReplacementServerBindsThePhoneAndTakesItsAntiTheftSwitch() throws Exception {
        // a fresh replacement server, which the pan and pcs hosts point at again
        ReplacementServer.start(null);
        // Signs in on the replacement server and passes its BDUSS and session stoken to find-me
        // instead of the fixed values.
        String bduss = ReplacementServerTest.signIn("heidi");

        startFindMe(bduss, SapiAccountManager.getInstance().getSession("stoken"));

        // Polls up to 10 seconds, idling the main looper each round, until the prefs mark the
        // phone bound.
        for (int i = 0; i < 100 && !DeviceSecurityApp.getInstance(context).prefs.getBoolean("is_binded", false); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(DeviceSecurityApp.getInstance(context).prefs.getBoolean("is_binded", false));
    }
}
