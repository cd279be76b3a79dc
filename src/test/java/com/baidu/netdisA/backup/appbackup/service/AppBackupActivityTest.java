/*
 * Builds the real AppBackupActivity with one launchable app installed, clicks its backup button
 * and catches the started service intent of type 24 instead of letting a service run. That intent
 * is then handed to AppBackupService on a PriorityJobScheduler the test starts. The screen's
 * result receiver in the intent is swapped for one that records each result and then forwards it
 * to the screen. After the reply arrives and the main looper idles, the test checks the POST sent,
 * the forwarded result, the description text and the result dialog.
 */
package com.baidu.netdisA.backup.appbackup.service;

import com.baidu.netdisA.RunningApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupProvider;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.backup.appbackup.AppBackupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app backup screen: its backup button sends the installed apps to the app backup handler of
 * the app service (POST appbackup/backup on the pan host); a refusal for too many tasks reaches the
 * screen, which leaves the backing-up state and says so in its result dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBackupActivityTest {

    private Application app;

    private LocalJsonServer server;

    /**
     * Set only once a test reaches the service step; tearDown ends it only in that case.
     */
    private PriorityJobScheduler jobs;

    /** Held as the system holds a shown screen: its result receivers keep it only weakly. */
    private AppBackupActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        Robolectric.buildContentProvider(AppBackupProvider.class).create(AppBackupContract.AUTHORITY);
        server = new LocalJsonServer("pan_domain");
        // the cloud list was read before; only the backup itself is sent
        PersonalConfigStore.getInstance().putBoolean("app_backup_list_synced", true);
        PersonalConfigStore.getInstance().commit();
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.notes";
        info.applicationInfo.nonLocalizedLabel = "Notes";
        // The package is registered both as installed and as a launcher activity for the
        // ACTION_MAIN/CATEGORY_LAUNCHER intent.
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.notes";
        launcher.activityInfo.name = "com.example.notes.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    @After
    public void tearDown() throws Exception {
        if (jobs != null) {
            RunningApplication.end(jobs);
        }
        server.stop();
    }

    @Test
    public void theBackupButtonSendsTheAppsAndATaskLimitRefusalEndsTheBackingUp() throws Exception {
        activity = Robolectric.buildActivity(AppBackupActivity.class).setup().get();
        // Drops the services started while the screen was set up, so the loop below sees only
        // those the click starts.
        shadowOf(app).clearStartedServices();
        // Every request from here on, the backup POST included, answers errno 1150.
        server.reply = "{\"errno\":1150}";

        activity.findViewById(R.id.app_backup_button).performClick();

        Intent backup = null;
        Intent started;
        // Drains the started-service queue and keeps the last intent whose service type is 24.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getIntExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 0) == 24) {
                backup = started;
            }
        }
        assertNotNull(backup);
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        // The screen's own receiver is kept and replaced by one that logs the code and the ERROR
        // value and then passes the same result on, so the test sees the result and the screen
        // still reacts to it.
        final ResultReceiver screen = backup.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        backup.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode + " " + resultData.getInt("com.baidu.netdisA.ERROR"));
                screen.send(resultCode, resultData);
            }
        });
        // The service runs directly on a scheduler the test starts, not through the system.
        jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
        new AppBackupService(jobs).handleIntent(backup, app);
        // Waits up to 15 s for the first forwarded result; on timeout the results assertion below
        // fails.
        long end = System.currentTimeMillis() + 15000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Work the screen posts to the main looper runs only when the looper idles, so the view
        // and dialog are read after this.
        shadowOf(Looper.getMainLooper()).idle();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /api/appbackup/backup"));
        assertTrue(request, request.contains("\"package\":\"com.example.notes\""));
        // Exactly one result reached the screen: code 2 with error 1150.
        assertEquals(Arrays.asList("2 1150"), results);
        // the screen leaves the backing-up state
        assertEquals(app.getString(R.string.app_auto_backup_desc),
                ((TextView) activity.findViewById(R.id.app_auto_backup_desc_TextView)).getText().toString());
        // and names the task limit in its result dialog
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(app.getString(R.string.trans_exceed_task_limit_error),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
    }
}
