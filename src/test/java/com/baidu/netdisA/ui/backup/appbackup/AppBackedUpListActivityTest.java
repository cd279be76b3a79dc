/*
 * Builds the restore screen against a local server, then hands the list request it started to
 * AppBackupService running on a PriorityJobScheduler. The intent's result receiver is wrapped so
 * each result code is recorded before the screen gets it. The success test expects a first-page
 * list request, one listed app, the install-all button labelled restore later, and a queued
 * download row for that package after installAllApp. The failure test replies errno -6 and expects
 * one request, a single result code 2, the button labelled retry and an empty list. setUp
 * registers the app backup provider and resets the account singleton before signing in; tearDown
 * ends the scheduler only if a test started one.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import com.baidu.netdisA.RunningApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.appbackup.service.AppBackupService;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupProvider;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import java.lang.reflect.Field;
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
 * The restore screen of the app backup: it has the app service load the backed-up list from the
 * pan host (a local server here), shows it, and queues the downloads of the apps to reinstall.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBackedUpListActivityTest {

    private LocalJsonServer server;

    private PriorityJobScheduler jobs;

    private List<String> requests;

    /**
     * A one-app list; the package com.example.notes is what both the list and the download checks
     * look for.
     */
    private final String listReply = "{\"errno\":0,\"count\":1,\"info\":[{\"sname\":\"Notes\","
            + "\"package\":\"com.example.notes\",\"size\":2048,\"icon\":\"\","
            + "\"download_url\":\"http://127.0.0.1/notes.apk\",\"md5\":\"abc\"}]}";

    private Context context;

    /**
     * Synchronized because codes are added on the thread that sends each result while the test
     * thread reads them.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Registers the provider under the contract's authority so the screen's writes and the
        // test's download queries reach the same store.
        Robolectric.buildContentProvider(AppBackupProvider.class).create(AppBackupContract.AUTHORITY);
        server = new LocalJsonServer("pan_domain");
        server.reply = listReply;
        // The server's request list, read after the run to check what the screen asked for.
        requests = server.requests;
        // The account is a process-wide singleton that earlier test classes signed in.
        Field account = AccountUtils.class.getDeclaredField("sInstance");
        account.setAccessible(true);
        // Setting the static field to null drops the earlier instance, so the signIn below starts
        // from a fresh account.
        account.set(null, null);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @After
    public void tearDown() throws Exception {
        if (jobs != null) {
            RunningApplication.end(jobs);
        }
        server.stop();
    }

    /** Hands the list request the screen sent to the app service to the app backup handler. */
    private void runListRequest(AppBackedUpListActivity activity) throws InterruptedException {
        Intent started = nextService("com.baidu.netdisA.ACTION_GET_APP_BACKED_UP_LIST");
        assertNotNull(started);
        // Created here rather than in setUp, so tearDown ends a scheduler only when a test reached
        // this point.
        jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
        final ResultReceiver appReceiver = started.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        // With a null handler, onReceiveResult runs on whatever thread sends the result; it
        // records the code and then forwards it to the screen's receiver.
        started.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                appReceiver.send(resultCode, resultData);
            }
        });
        // The handler is called directly with the scheduler, not through NetdiskService; its jobs
        // run on the scheduler.
        new AppBackupService(jobs).handleIntent(started, context);
        long end = System.currentTimeMillis() + 15000;
        // Ends when the install-all button is enabled or after 15 s, idling the main looper each
        // round so the forwarded result reaches the screen.
        while (!activity.mInstallAll.isEnabled() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private int queuedDownloads(String packageName) {
        // Queries the signed-in user's downloads URI for rows with this package name.
        Cursor cursor = context.getContentResolver().query(
                AppBackupContract.AppDownloadTasks.buildDownloadsUri("TESTBDUSS"), new String[]{"package_name"},
                "package_name=?", new String[]{packageName}, null);
        // A null cursor counts as zero queued rows.
        int count = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    @Test
    public void theBackedUpAppsAreListedAndInstallAllQueuesTheirDownloads() throws Exception {
        AppBackedUpListActivity activity = Robolectric.buildActivity(AppBackedUpListActivity.class).setup().get();
        runListRequest(activity);

        assertTrue(requests.toString(), requests.get(0).startsWith("GET /api/appbackup/list"));
        // page=1 shows the screen asked for the first page of the list.
        assertTrue(requests.get(0), requests.get(0).contains("page=1"));
        ListView list = (ListView) activity.findViewById(R.id.app_backed_up_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.example.notes", activity.getItem(0).appPackage);
        assertEquals(context.getString(R.string.restore_later), activity.mInstallAll.getText().toString());

        activity.installAllApp();
        long end = System.currentTimeMillis() + 10000;
        // The download rows are written off the test thread, so this polls for up to 10 s.
        while (queuedDownloads("com.example.notes") == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, queuedDownloads("com.example.notes"));
    }

    @Test
    public void aFailedLoadOffersToLoadAgain() throws Exception {
        // An error reply; the handler answers it with result code 2, which is asserted below.
        server.reply = "{\"errno\":-6}";
        AppBackedUpListActivity activity = Robolectric.buildActivity(AppBackedUpListActivity.class).setup().get();
        runListRequest(activity);

        assertEquals(requests.toString(), 1, requests.size());
        assertEquals(codes.toString(), "[2]", codes.toString());
        assertEquals(context.getString(R.string.retry), activity.mInstallAll.getText().toString());
        assertEquals(0, ((ListView) activity.findViewById(R.id.app_backed_up_list)).getAdapter().getCount());
    }
}
