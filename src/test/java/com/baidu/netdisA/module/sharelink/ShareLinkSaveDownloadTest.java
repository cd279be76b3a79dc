/*
 * Drives the share link screen against a local JSON server that answers the pan_domain requests.
 * setUp signs in, marks external storage mounted with registered space, binds the scheduler
 * service and sets a two-file share list reply. openShare builds the activity and runs the share
 * list action on the service, so the screen holds both files before any button is used. The tests
 * check that the manifest lets only Navigate answer the share actions, that save posts both paths
 * and closes the screen, and that download writes two task rows and starts the transfer list.
 */
package com.baidu.netdisA.module.sharelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.ui.Navigate;
import com.baidu.netdisA.ui.personalpage.HotUserActivityTest;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.wap.launch.WebLinks;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

/**
 * The share link screen's buttons: opened in save mode from a baiduyun:// save link of the web
 * page, its save button sends the listed files of the share to my netdisk (share/transfer on the
 * pan host, here a local server) and the screen closes on success; in download mode the download
 * button queues the files' downloads by their links and opens the transfer list.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkSaveDownloadTest {

    /**
     * The same token signs in and picks the account's download task table, so the task query reads
     * this account's rows.
     */
    private static final String BDUSS = "TESTBDUSS";

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // host() of this server is later written into the dlink values of the share list reply.
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn(BDUSS, "4242", "tester");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives external storage 100000 blocks with 50000 free and 50000 available, so space
        // checks on it find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        service = RunningApplication.bindScheduler();
        // Both button tests read this list: two plain files of 3 and 4 bytes whose dlink points
        // back at this server's /file/ paths.
        server.reply("/share/list", "{\"errno\":0,\"list\":[{\"fs_id\":1,\"path\":\"/b.txt\",\"server_filename\":"
                + "\"b.txt\",\"isdir\":0,\"size\":3,\"dlink\":\"http://" + server.host() + "/file/b.txt\"},"
                + "{\"fs_id\":2,\"path\":\"/c.txt\",\"server_filename\":\"c.txt\",\"isdir\":0,\"size\":4,"
                + "\"dlink\":\"http://" + server.host() + "/file/c.txt\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    /**
     * The share list is fetched through the service action run here, so the file count can only be
     * checked after it.
     */
    private ShareLinkActivity openShare(Intent intent) throws InterruptedException {
        ShareLinkActivity screen = Robolectric.buildActivity(ShareLinkActivity.class, intent).setup().get();
        ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_SHARE_LIST");
        // Both listed files must be loaded before any button is pressed.
        assertEquals(2, screen.mMutilShareFileFragment.mFiles.size());
        return screen;
    }

    @Test
    public void anotherAppCannotOpenTheShareScreenPastTheStartChecks() throws Exception {
        // Each share action must resolve to exactly one activity, Navigate, and ShareLinkActivity
        // must not be exported, so outside apps reach the share screen only through Navigate.
        PackageManager packages = app.getPackageManager();
        for (String action : new String[] {"action.DOWNLOAD", "action.SAVE"}) {
            List<ResolveInfo> found = packages.queryIntentActivities(new Intent(action), 0);
            assertEquals(1, found.size());
            assertEquals(Navigate.class.getName(), found.get(0).activityInfo.name);
        }
        assertFalse(packages.getActivityInfo(new ComponentName(app, ShareLinkActivity.class), 0).exported);
    }

    /**
     * The fixed screen size gives the layout real bounds, so the footer's position can be compared
     * with the file list.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void saveSendsTheChosenFilesToMyNetdiskAndCloses() throws Exception {
        // Each test sets the transfer reply itself; this one reports success for both paths.
        server.reply("/share/transfer", "{\"errno\":0,\"info\":[{\"errno\":0,\"path\":\"/b.txt\"},"
                + "{\"errno\":0,\"path\":\"/c.txt\"}]}");
        // WebLinks.open turns the web page's save link into an intent carrying the mode in
        // KEY_MODE and the uk and shareid of the share.
        Intent opened = WebLinks.open("baiduyun://pan/action.SAVE?uk=1001&shareid=2002");
        assertEquals("action.SAVE", opened.getStringExtra(ShareLinkActivity.KEY_MODE));
        ShareLinkActivity screen = openShare(opened);
        // the save footer wraps below the files, which take the rest
        View files = screen.findViewById(R.id.container_layout);
        View foot = screen.findViewById(R.id.button_group);
        // The footer must start at or below the list's bottom, and the list must be taller than
        // the footer.
        assertTrue(foot.getTop() >= files.getBottom() && files.getHeight() > foot.getHeight());
        // while choosing, the folder and save buttons show without the spinner; while sending, the reverse
        assertShown(screen, true, R.id.copy_select_path_btn, R.id.copy_btn);
        assertShown(screen, false, R.id.loading_image, R.id.loading_hint);

        // performClick runs the click handler at once, so the spinner must already have replaced
        // the buttons before the transfer action is answered.
        screen.findViewById(R.id.copy_btn).performClick();
        assertShown(screen, false, R.id.copy_select_path_btn, R.id.copy_btn);
        assertShown(screen, true, R.id.loading_image, R.id.loading_hint);
        // Runs the queued transfer action so the POST reaches the server and its reply is handled.
        ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_FILE_TRANSFER");

        String request = server.request("/share/transfer");
        // A null request means no transfer was sent; every recorded request then becomes the
        // failure message.
        assertNotNull(server.requests().toString(), request);
        // The share's uk is sent as from, and shareid keeps its name in the query string.
        assertTrue(request, request.startsWith("POST /share/transfer?from=1001&shareid=2002"));
        assertTrue(request, request.contains("/b.txt") && request.contains("/c.txt"));
        // The success reply closes the screen.
        assertTrue(screen.isFinishing());
    }

    private static void assertShown(ShareLinkActivity screen, boolean shown, int... ids) {
        for (int id : ids) {
            // isShown is false if the view or any parent is not visible; the resource entry name
            // in the message names the view that failed.
            assertEquals(screen.getResources().getResourceEntryName(id), shown, screen.findViewById(id).isShown());
        }
    }

    @Test
    public void downloadQueuesTheFilesAndOpensTheTransferList() throws Exception {
        // Opens the screen with extras instead of a web link, so download mode is reached without
        // WebLinks.
        ShareLinkActivity screen = openShare(new Intent(app, ShareLinkActivity.class).putExtra("shareId", "2002")
                .putExtra("userKey", "1001").putExtra("share_userName", "alice")
                .putExtra(ShareLinkActivity.KEY_MODE, "action.DOWNLOAD"));

        screen.findViewById(R.id.bt_share_download).performClick();

        int tasks = 0;
        // Polls for at most 400 rounds of 25 ms, about ten seconds, idling the main looper each
        // round so posted work runs, until two task rows exist and the screen is finishing.
        for (int i = 0; i < 400 && (tasks < 2 || !screen.isFinishing()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Cursor cursor = app.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                    new String[] {"remote_url"}, null, null, null);
            // A null cursor counts as no tasks.
            tasks = cursor == null ? 0 : cursor.getCount();
            if (cursor != null) {
                cursor.close();
            }
        }
        assertEquals(2, tasks);
        assertTrue(screen.isFinishing());
        // Started intents are taken in order until the transfer list one is found; null means it
        // was never started.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        while (opened != null && !TransferListTabActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(opened);
    }
}
