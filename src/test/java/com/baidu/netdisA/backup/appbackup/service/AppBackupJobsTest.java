/*
 * Checks the requests the app backup handler sends and the results it reports. Each test goes
 * through AppBackupServiceStarter as callers do, then picks the started intent of type 24 from the
 * shadow application. That intent goes to a fresh AppBackupService on a started
 * PriorityJobScheduler. Results arrive on a ResultReceiver without a handler, so it runs on the
 * sending thread and stores into codes and lastData, which the test thread reads after polling.
 * Most tests use the local server's count, list and fallback replies; the last one uses a
 * ReplacementServer that holds an APK and serves the backed-up list and the download.
 */
package com.baidu.netdisA.backup.appbackup.service;

import com.baidu.netdisA.RunningApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.ReplacementServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.appbackup.network.api.AppBackupNetworkManager;
import com.baidu.netdisA.backup.appbackup.network.model.GetAppBackedUpListResponse;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupProvider;
import com.baidu.netdisA.backup.appbackup.storage.prefs.AppBackupPrefs;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.stubs.server.BackupArea;
import com.baidu.netdisA.stubs.server.ReplacementServer;

import java.io.InputStream;
import java.net.URL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * App backup requests as the app service runs them (service type 24): the cloud app count and the
 * backup of the installed launchable apps, against a local server standing in for the pan host.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBackupJobsTest {

    private LocalJsonServer server;

    private PriorityJobScheduler jobs;

    private List<String> requests;

    private Context context;

    /**
     * Each result code, in arrival order; synchronized because the receiver adds from the thread
     * that sends the result.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Only the latest result Bundle; volatile so the test thread sees the receiver's write.
     */
    private volatile Bundle lastData;

    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            lastData = resultData;
            codes.add(resultCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        Robolectric.buildContentProvider(AppBackupProvider.class).create(AppBackupContract.AUTHORITY);
        server = new LocalJsonServer("pan_domain");
        // count answers 7 and list an empty first page; anything else, the backup POST among it,
        // gets errno 0 with an empty notexist list.
        server.reply("appbackup/count", "{\"errno\":0,\"count\":7}");
        server.reply("appbackup/list", "{\"errno\":0,\"count\":0,\"info\":[]}");
        server.reply = "{\"errno\":0,\"notexist\":[]}";
        requests = server.requests;
        // the settings store outlives a test
        PersonalConfigStore.getInstance().putBoolean("app_backup_list_synced", false);
        PersonalConfigStore.getInstance().commit();
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @After
    public void tearDown() throws Exception {
        if (jobs != null) {
            RunningApplication.end(jobs);
        }
        server.stop();
    }

    /** Hands the request the starter sent to the app service to the app backup handler. */
    private void runStarted() throws InterruptedException {
        Intent started;
        do {
            // the login starts other services before
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && started.getIntExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 0) != 24);
        assertNotNull(started);
        // Each call builds and starts a new scheduler; tearDown ends the one kept here.
        jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
        new AppBackupService(jobs).handleIntent(started, context);
        // Waits up to 15 s for the first result and returns without failing on timeout; the tests'
        // assertions then report what arrived.
        long end = System.currentTimeMillis() + 15000;
        while (codes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /**
     * Each call adds another launcher ResolveInfo for the same main intent, so two calls leave
     * both apps launchable; the label is Notes every time.
     */
    private void installLaunchableApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    @Test
    public void theCloudAppCountIsFetchedAndKept() throws Exception {
        AppBackupServiceStarter.getCloudAppsCount(context, receiver);
        runStarted();

        // The count reply of 7 comes back as RESULT with result code 1.
        assertEquals(codes.toString(), Integer.valueOf(1), codes.get(0));
        assertEquals(7, lastData.getInt("com.baidu.netdisA.RESULT"));
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /api/appbackup/count"));
        assertTrue(requests.get(0), requests.get(0).contains("bdstoken="));
    }

    @Test
    public void theInstalledAppsAreSentForBackup() throws Exception {
        installLaunchableApp("com.example.notes");

        AppBackupServiceStarter.startBackup(context, false, receiver);
        runStarted();

        // The list comes first because setUp cleared app_backup_list_synced; the backup POST is
        // the last request and carries the app's package and label.
        assertEquals(codes.toString() + requests, Integer.valueOf(1), codes.get(0));
        // The fallback reply names no app in notexist, and no failure is counted.
        assertEquals(0, lastData.getInt("extra_failed_count"));
        String backup = requests.get(requests.size() - 1);
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /api/appbackup/list"));
        assertTrue(backup, backup.startsWith("POST /api/appbackup/backup"));
        assertTrue(backup, backup.contains("\"package\":\"com.example.notes\""));
        assertTrue(backup, backup.contains("\"name\":\"Notes\""));
    }

    @Test
    public void aRefusedBackupReportsTheServerError() throws Exception {
        installLaunchableApp("com.example.notes");
        server.reply = "{\"errno\":1150}";

        AppBackupServiceStarter.startBackup(context, false, receiver);
        runStarted();

        // Every request answers errno 1150 here, and that value is passed back as ERROR with
        // result code 2.
        assertEquals(codes.toString(), Integer.valueOf(2), codes.get(0));
        assertEquals(1150, lastData.getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void aFailedLaterPageOfTheCloudListLeavesTheListToSyncAgain() throws Exception {
        // a server whose list has a second page, which fails
        server.stop();
        server = new LocalJsonServer("pan_domain");
        // The page=2 pattern is registered before the plain list pattern; a total of 60 with one
        // entry on the first page leaves more to read, so the handler asks for page 2, which
        // answers errno 2.
        server.reply("appbackup/list.*page=2", "{\"errno\":2}");
        server.reply("appbackup/list", "{\"errno\":0,\"count\":60,\"info\":[{\"package\":\"com.example.saved\"}]}");
        server.reply = "{\"errno\":0,\"notexist\":[]}";
        installLaunchableApp("com.example.notes");

        AppBackupServiceStarter.startBackup(context, false, receiver);
        runStarted();

        // awaitRequest waits for a request matching both strings; after that failed page the
        // synced flag must still be false.
        assertNotNull(server.requests().toString(), server.awaitRequest("appbackup/list", "page=2"));
        assertFalse(new AppBackupPrefs().isBackupListSynced());
    }

    @Test
    public void theReplacementServerKeepsTheAppsWhoseApkItHoldsAndServesThemBack() throws Exception {
        // a fresh replacement server, which all hosts point at again, holding the APK of one of the apps
        ReplacementServer replacement = ReplacementServer.start(null);
        byte[] apk = "notes apk".getBytes("UTF-8");
        BackupArea.placeApk(replacement, "com.example.notes", "Notes", apk);
        // Signs the account in against the replacement server and returns its bduss, which is used
        // below to read the list back.
        String bduss = ReplacementServerTest.signIn("erin");
        installLaunchableApp("com.example.notes");
        // Two apps are installed, but the server holds an APK for only one of them.
        installLaunchableApp("com.example.other");

        AppBackupServiceStarter.startBackup(context, false, receiver);
        runStarted();

        assertEquals(codes.toString(), Integer.valueOf(1), codes.get(0));
        // this app's own package and the other one have no APK on the server
        assertEquals(2, lastData.getInt("extra_failed_count"));
        // Reads the backed-up list through the network manager, page 1 of size 20, and then
        // downloads the listed APK to compare its bytes with what was placed.
        GetAppBackedUpListResponse list = new AppBackupNetworkManager(bduss, AccountUtils.getInstance().getUid())
                .getBackedUpList(1, 20);
        assertEquals(1, list.countAll);
        assertEquals("com.example.notes", list.appInfoList.get(0).appPackage);
        try (InputStream in = new URL(list.appInfoList.get(0).appDownloadUrl).openStream()) {
            assertEquals("notes apk", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
