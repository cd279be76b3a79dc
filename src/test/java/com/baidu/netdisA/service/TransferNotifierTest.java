/*
 * Robolectric tests of TransferNotifier that read posted notifications from the shadow
 * NotificationManager. setUp signs a test account in and prepares NotificationHelper as the app
 * service does. The first test inserts two download rows through the content resolver, starts a
 * download TransferScheduler over them and polls for the end-of-list notification. The second
 * calls onTransferNotification directly and checks the title of the running notification.
 */
package com.baidu.netdisA.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.BackupConditions;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.task.TransferScheduler;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.transfer.TransferNotifier;
import com.baidu.netdisA.util.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The transfer notification: once the download list has nothing left to run, the download
 * scheduler's notifier posts how many downloads finished and failed, opening the download tab.
 * While a list runs, its notification's title tells how many files are left.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferNotifierTest {

    /**
     * Used both to sign in and to build the download table URI, so the inserted rows belong to the
     * signed-in account.
     */
    private static final String BDUSS = "TESTBDUSS";

    private Application app;

    @Before
    public void setUp() {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.signIn(BDUSS, "4242", "tester");
        // as the app service sets it up when it starts the schedulers
        NotificationHelper.initNotificationManager(app);
        // Starts each test with transfer notifying off, whatever an earlier test left in the
        // helper's static state.
        NotificationHelper.setTransferNotifying(false);
    }

    /**
     * Inserts one download row with a 5-byte size, a local path under the app's files directory
     * and a remote path under /docs; the state is the only column that callers vary.
     */
    private void download(String name, int state) {
        ContentValues values = new ContentValues();
        values.put("local_url", app.getFilesDir() + "/" + name);
        values.put("remote_url", "/docs/" + name);
        values.put("size", 5L);
        values.put("state", state);
        values.put("type", 0);
        app.getContentResolver().insert(DownloadTasks.allUriWithBduss(BDUSS), values);
    }

    @Test
    public void theEndOfTheDownloadListIsNotifiedWithItsCounts() throws Exception {
        // The two states are expected to end as one finished and one failed download, the two 1s
        // in the text checked below.
        download("a.txt", 110);
        download("b.txt", 106);
        // Only the loader and the notifier are given; the remaining collaborators are passed as
        // null.
        TransferScheduler downloads = TransferScheduler.createTask(app,
                new DownloadTaskLoader(app.getContentResolver(), BDUSS, "4242"), new TransferNotifier(),
                null, null, null, null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        downloads.start();
        Notification posted = null;
        // Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each time so a
        // notification queued there gets posted; 1004 is the id of the end-of-download-list
        // notification.
        for (int i = 0; i < 200 && posted == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            posted = shadowOf(manager).getNotification(1004);
        }
        // Stops the scheduler before the assertions, so it does not keep running if one of them
        // fails.
        RunningApplication.end(downloads);

        assertNotNull(posted);
        assertEquals("Transfers", shadowOf(posted).getContentTitle().toString());
        // The expected text fills the mixed template: {0} with the download list's name, and {1}
        // and {2} with the two counts.
        assertEquals(app.getString(com.baidu.netdisA.R.string.transfer_notify_mixed)
                        .replace("{0}", app.getString(com.baidu.netdisA.R.string.transfer_notify_download_list))
                        .replace("{1}", "1").replace("{2}", "1"),
                shadowOf(posted).getContentText().toString());
        assertEquals(TransferListTabActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The default of -1 tells a missing extra apart from tab index 0.
        assertEquals(0, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("EXTRA_TAB_INDEX_KEY", -1));
    }

    @Test
    public void aSingleRunningUploadIsTitledWithItsSpeedAlone() throws Exception {
        // on Wi-Fi, which transfers may be limited to; the app's connection reading is taken
        // afresh (it keeps one for 10 s)
        BackupConditions.onWifiWithFullBattery(app);
        // Zero puts the last check at the clock's origin, so the next reading is older than its 10
        // s window and is taken again.
        ReflectionHelpers.setStaticField(NetWorkUtils.class, "connectedCheckTime", 0L);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // the upload scheduler reports one upload running and none waiting
        new TransferNotifier().onTransferNotification(4096L, 1.5, 1, 0, 0, 0, 0, false,
                Collections.<String>emptyList());
        // Runs whatever the notifier queued on the main looper before the manager is read.
        ShadowLooper.idleMainLooper();

        // Id 1000 is the notification of the running upload list.
        Notification posted = shadowOf(manager).getNotification(1000);
        assertNotNull(posted);
        // With a single running transfer the title uses running_one: {0} becomes the upload list's
        // name and {1} the speed text, transfer_speed with 1.5 put in.
        assertEquals(app.getString(R.string.transfer_notify_running_one)
                        .replace("{0}", app.getString(R.string.transfer_notify_upload_list))
                        .replace("{1}", app.getString(R.string.transfer_speed).replace("{0}", "1.5")),
                shadowOf(posted).getContentTitle().toString());
    }
}
