/*
 * Three Robolectric tests drive the app's privilege checks against a local JSON server and inspect
 * the guide screens it opens. setUp resets static state that outlives a test: the application
 * context, the account store, the activity stack and the local broadcast manager. It then signs in
 * and creates a NetdiskService. Each test sets server.reply before the request is made, and passes
 * the queued service intent to that service with runServiceIntent. It polls for the launched
 * screen with startedActivity, then builds that screen from its captured intent and checks views,
 * dialogs, stored settings and the next screen started. tearDown ends the service, stops the
 * server and clears the store again.
 */
package com.baidu.netdisA.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.constant.BackupGuideUtil;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupManager;
import com.baidu.netdisA.backup.albumbackup.AutoBackupSettings;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.open.service.CallbackParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.SettingsActivity;
import com.baidu.netdisA.ui.open.UploadOpenActivity;
import com.baidu.netdisA.ui.vip.VipActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The guides shown when a membership privilege is gone: a video backup started without the video
 * privilege asks the exercise query and, on its reply, opens the backup guide over the screen on
 * top; a backup after the membership reply shows an ended VIP opens the overdue guide; an open-API
 * upload of a video without the video-upload privilege opens the upload guide instead of uploading.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeGuideScreensTest {

    /**
     * Signed in during setUp; the first test checks that the exercise query carries it as "BDUSS="
     * followed by this value.
     */
    private static final String BDUSS = "bduss-guide";

    private Application app;

    private LocalJsonServer server;

    /**
     * Created in setUp, fed intents by runServiceIntent and ended in tearDown through
     * RunningApplication.end.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before any later setup call, so the app code those calls run can read this static.
        BaseApplication.appContext = app;
        RunningApplication.settle();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Answers the three domain keys with whatever server.reply holds at request time, and
        // records each request for requestStartingWith and requests().
        server = new LocalJsonServer(NetworkConfig.KEY_YUN_DOMAIN, NetworkConfig.KEY_PAN_DOMAIN,
                NetworkConfig.KEY_PCS_DOMAIN);
        // The account's settings store outlives a test; start each with a fresh one.
        PersonalConfigStore.getInstance().clear();
        PersonalConfigStore.getInstance().commit();
        RunningApplication.signIn(BDUSS, "5656", "guided");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stack is static, so a test would otherwise start with the screens of the one before.
        BaseActivity.getActivityStack().clear();
        // the local broadcast manager keeps the application of the test that made it first
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Created after the broadcast manager reset, so anything the service registers there lands
        // in this test's instance.
        service = Robolectric.buildService(NetdiskService.class).create();
        // Both queues are cleared after setup, so runServiceIntent and startedActivity see only
        // intents the test itself causes.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        // Zeroed here too, so a Wi-Fi reading from this test is not reused by the next.
        forgetNetworkReadings();
        RunningApplication.end(service);
        server.stop();
        BaseActivity.getActivityStack().clear();
        PersonalConfigStore.getInstance().clear();
        PersonalConfigStore.getInstance().commit();
    }

    /** Backups run on WiFi only. */
    private void onWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The network id 7 only has to be unique within this connectivity manager.
        Shadows.shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        // Called after the active network is set, so the first check afterwards reads Wi-Fi and
        // not a value cached earlier.
        forgetNetworkReadings();
    }

    /** The app keeps its last network readings for a while; each test reads its own network. */
    private static void forgetNetworkReadings() throws Exception {
        for (String name : new String[] {"wifiCheckTime", "connectedCheckTime"}) {
            // Both fields must exist and be static longs: getDeclaredField throws
            // NoSuchFieldException otherwise, and setLong(null, ...) only works on a static field.
            Field field = NetWorkUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0L);
        }
    }

    /** Hands the app service intent with this action to the service. */
    private void runServiceIntent(String action) {
        // Three rounds, each idling the main looper and then draining the queue. A queued intent
        // with another action is taken off the queue and dropped. The AssertionError follows if no
        // round finds the action.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (action.equals(intent.getAction())) {
                    // Flags 0 and start id 1, the same values every test in the document passes.
                    service.withIntent(intent).startCommand(0, 1);
                    return;
                }
            }
        }
        throw new AssertionError("no service intent " + action);
    }

    /** Waits for an activity of this class to be started and returns its intent. */
    private Intent startedActivity(Class<?> screen) throws InterruptedException {
        // Up to 200 rounds with a 50 ms sleep each, about ten seconds. The sleep lets work done
        // off the main looper post its launch before the next idle.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // Other activity intents are consumed and ignored. An intent without a component,
                // as an implicit one has, would throw a NullPointerException here.
                if (screen.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        // The recorded requests are put in the message, so a failure shows whether the expected
        // call reached the server.
        throw new AssertionError(screen.getSimpleName() + " was not started; requests " + server.requests());
    }

    @Test
    public void aVideoBackupWithoutThePrivilegeOpensTheBackupGuideOnTheExerciseReply() throws Exception {
        // Turned on so the backup asks for the video privilege; it is checked to be off again at
        // the end.
        new AutoBackupSettings().setVideoAutoBackup(true);
        // The reply's activity_code of 1 is what the test later finds stored as
        // exercise_id_when_privilege_changed.
        server.reply = "{\"errno\":0,\"activity_code\":1}";
        onWifi();
        // Set up before the backup starts, so a screen is already on top when the guide opens.
        Robolectric.buildActivity(SettingsActivity.class).setup();

        // Starting the backup queues the exercise query as a service intent; nothing reaches the
        // server until runServiceIntent passes it on.
        new AlbumBackupManager(true).startBackup(false);
        runServiceIntent("com.baidu.netdisA.ACTION_GET_EXERCISE_WHEN_PRIVILEGE_CHANGED");
        // the reply comes after a collection, as it may on a phone
        System.gc();
        Intent guide = startedActivity(BackupPrivilegeChangedGuideActivity.class);

        // Matched on the request line's prefix, so extra query parameters after method=query do
        // not affect the match.
        String request = server.requestStartingWith("GET /rest/2.0/membership/activity/participate?method=query");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("BDUSS=" + BDUSS));
        // Only the byte 12 is in the set; the same 12 is the type stored for the lost video backup
        // in the overdue test.
        assertEquals(new HashSet<Byte>(Arrays.asList((byte) 12)), guide.getSerializableExtra("EXTRA_TYPES"));
        assertEquals(1, PersonalConfigStore.getInstance().getInt("exercise_id_when_privilege_changed", 0));

        // Built from the intent the app sent, so the page reads the same EXTRA_TYPES checked
        // above.
        BackupPrivilegeChangedGuideActivity page =
                Robolectric.buildActivity(BackupPrivilegeChangedGuideActivity.class, guide).setup().get();
        // Only the lost video row offers membership, with the exercise offer of the reply.
        assertEquals(View.VISIBLE, page.findViewById(R.id.vw_tv_to_be_vip).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.vw_file_to_be_vip).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.vw_exercise_to_be_vip).getVisibility());
        // Both checks read stored state, showing the guide switched video backup off and marked
        // itself shown.
        assertFalse(new AutoBackupSettings().isVideoAutoBackup());
        assertTrue(BackupGuideUtil.isBackupGuideShown());
    }

    @Test
    public void aBackupAfterTheMembershipEndedOpensTheOverdueGuide() throws Exception {
        // The membership reply lists a VIP product that ended at second 2000.
        server.reply = "{\"errno\":0,\"currenttime\":5000,\"product_infos\":["
                + "{\"product_id\":\"a\",\"detail_cluster\":\"vip\",\"start_time\":10,\"end_time\":2000}]}";
        // With a null handler, ResultReceiver calls onReceiveResult on the thread that sends, so
        // the list is filled from the service's side.
        final List<Integer> codes = new ArrayList<Integer>();
        AccountService.checkVip(app, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
            }
        });
        runServiceIntent("com.baidu.netdisA.vip.ACTION_IS_VIP");
        // Waits up to 200 rounds of 50 ms and stops at the first result code.
        for (int i = 0; i < 200 && codes.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one result, with code 1, for the membership query.
        assertEquals(Arrays.asList(1), codes);
        assertTrue(AccountUtils.getInstance().isVipExpired());

        new AutoBackupSettings().setVideoAutoBackup(true);
        onWifi();
        // The same backup start as in the first test, now meeting the expired membership stored by
        // checkVip.
        new AlbumBackupManager(true).startBackup(false);
        Intent guide = startedActivity(PrivilegeBackgroundGuideActivity.class);
        assertEquals(PrivilegeBackgroundGuideActivity.FROM_VIP_OVERDUE, guide.getByteExtra("EXTRA_FROM", (byte) 0));
        assertEquals(1, guide.getByteExtra("EXTRA_VIP_TYPE", (byte) 0));

        PrivilegeBackgroundGuideActivity page =
                Robolectric.buildActivity(PrivilegeBackgroundGuideActivity.class, guide).setup().get();
        // The overdue page shows its dialog while it is set up, so the latest dialog is the one it
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The lost video backup is switched off and kept for a renewal.
        assertFalse(new AutoBackupSettings().isVideoAutoBackup());
        // The lost backup type is kept as the text "[12]", holding the same 12 as the first test's
        // EXTRA_TYPES.
        assertEquals("[12]", PersonalConfigStore.getInstance().getString("backup_setting_when_vip_overdue"));
        // renew, or not now
        assertEquals("Renew", ((android.widget.TextView) dialog.findViewById(R.id.dialog_first_btn)).getText().toString());
        assertEquals("Not now", ((android.widget.TextView) dialog.findViewById(R.id.btn_primary)).getText().toString());

        // Renew starts the VIP screen for a result from the overdue page itself, which is why the
        // page's shadow is read and not the application's.
        dialog.findViewById(R.id.dialog_first_btn).performClick();
        Intent buy = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(VipActivity.class.getName(), buy.getComponent().getClassName());
    }

    @Test
    public void anOpenUploadOfAVideoWithoutThePrivilegeOffersMembershipInstead() throws Exception {
        CallbackParams params = new CallbackParams("app-1", "com.example.caller", "md5", "binder-1");
        // One video path and the UPLOAD action; the 0 is passed through as given.
        Intent intent = UploadOpenActivity.getIntent(app, "session-1", params,
                new ArrayList<String>(Arrays.asList("/sdcard/DCIM/clip.mp4")), 0)
                .setAction("com.baidu.netdisA.action.UPLOAD");
        UploadOpenActivity upload = Robolectric.buildActivity(UploadOpenActivity.class, intent).setup().get();

        // Pressing select starts the privilege guide rather than an upload.
        upload.findViewById(R.id.select).performClick();
        Intent guide = startedActivity(PrivilegeChangedGuideActivity.class);
        // The upload screen stays open behind the guide rather than finishing.
        assertFalse(upload.isFinishing());
        assertEquals(PrivilegeChangedGuideActivity.FROM_UPLOAD, guide.getByteExtra("EXTRA_FROM", (byte) 0));
        // The type for the lost video upload privilege is 52, unlike the backup guide's 12.
        assertEquals(new HashSet<Byte>(Arrays.asList((byte) 52)), guide.getSerializableExtra("EXTRA_TYPES"));
        assertNotNull(guide.getParcelableExtra("EXTRA_RESULT_RECEIVER"));

        PrivilegeChangedGuideActivity page =
                Robolectric.buildActivity(PrivilegeChangedGuideActivity.class, guide).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first button is the membership offer; pressing it starts VipActivity for a result
        // with request code 105.
        dialog.findViewById(R.id.dialog_first_btn).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult buy = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VipActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(105, buy.requestCode);
    }
}
