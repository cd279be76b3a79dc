/*
 * Drives a web self-download link through the launch screen into SelfFileWapInfoActivity and
 * checks each step of the hand-off. setUp signs in as uk 1001, opens a LocalJsonServer whose reply
 * the test sets, grants storage permission, mounts external storage and binds the scheduler
 * service. The test opens the link and builds the screen from the resulting intent. It runs the
 * filemeta lookup the screen starts on the scheduler by hand, polls until the file is shown, and
 * checks the request and the layout. It then clicks download and polls the download-task table
 * until one task exists and the screen is finishing.
 */
package com.baidu.netdisA.wap.launch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.netdisA.RunningApplication.nextService;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.ui.personalpage.HotUserActivityTest;
import com.baidu.netdisA.wap.launch.WebLinks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Web hand-off of one of my own files: a baiduyun:// self-download link of the web page, once the
 * launch screen hands it to its WapLauncher, opens the own-file screen, which looks the file up by
 * its fsid (filemetas on the pan host, here a local server), shows it, and its download button
 * queues the file's download and opens the transfer list.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfFileHandOffTest {

    /**
     * Used both to sign in and to query the download-task table; a task is only found under the
     * same value.
     */
    private static final String BDUSS = "TESTBDUSS";

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> scheduler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Serves whatever JSON the test puts in reply and records each request for lastRequest and
        // requests.
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn(BDUSS, "4242", "tester");
        // uk 1001 must match the uk in the link, and getUk is asserted to return it before the
        // link is opened.
        CloudUserInfoBean me = new CloudUserInfoBean();
        me.mUK = 1001;
        me.mUName = "tester";
        AccountUtils.getInstance().updateCloudUserInfo(app, me);
        // Granted storage permission, mounted external storage and registered block counts for its
        // directory, so the download path finds storage to use.
        shadowOf(app).grantPermissions(IPermission.PHONE_STORAGE_PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Bound but idle; the test starts each intent on it with withIntent and startCommand.
        scheduler = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(scheduler);
        server.stop();
    }

    @Test
    public void aSelfDownloadLinkShowsMyFileFoundByItsIdAndDownloadsIt() throws Exception {
        // One file, fs_id 77 named a.txt of 12 bytes, the answer to the screen's filemetas lookup.
        server.reply = "{\"errno\":0,\"info\":[{\"fs_id\":77,\"path\":\"/docs/a.txt\",\"server_filename\":\"a.txt\","
                + "\"isdir\":0,\"size\":12}]}";
        assertEquals(1001L, AccountUtils.getInstance().getUk());
        Intent opened = WebLinks.open("baiduyun://pan/action.SELF_DOWNLOAD?uk=1001&fsid=77");
        assertEquals(SelfFileWapInfoActivity.class.getName(), opened.getComponent().getClassName());
        // Clears earlier starts so nextService finds the lookup that the screen itself starts.
        shadowOf(app).clearStartedServices();
        SelfFileWapInfoActivity screen = Robolectric.buildActivity(SelfFileWapInfoActivity.class, opened).setup().get();
        Intent lookup = nextService("com.baidu.netdisA.ACTION_GET_FILEMETA_BY_ID");
        assertNotNull(lookup);
        assertEquals("77", lookup.getStringExtra("com.baidu.netdisA.EXTRA_FILE_FSID"));
        // Runs the lookup on the scheduler by hand, since nothing else starts it.
        scheduler.withIntent(lookup).startCommand(0, 1);
        // Polls up to 400 times 25 ms, about 10 seconds, until the lookup's result reaches the
        // screen.
        for (int i = 0; i < 400 && screen.mFileWrapper == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String request = server.lastRequest("/api/filemetas");
        assertNotNull(server.requests().toString(), request);
        // The fsid goes out as a JSON array of the string "77", not a number.
        assertTrue(request, request.contains("fsids=[\"77\"]"));
        assertNotNull(screen.mFileWrapper);
        TextView name = (TextView) screen.findViewById(R.id.file_name);
        assertEquals("a.txt", name.getText().toString());
        // the Download footer wraps below the file's info, which takes the rest
        View info = screen.findViewById(R.id.fragment_file_info);
        View foot = screen.findViewById(R.id.fragment_file_operate);
        // The footer must start at or below the info's bottom, and the info must be taller than
        // the footer.
        assertTrue(foot.getTop() >= info.getBottom() && info.getHeight() > foot.getHeight());

        screen.findViewById(R.id.download).performClick();
        int tasks = 0;
        // Keeps polling until a task row exists and the screen is finishing, or until about 10
        // seconds have passed.
        for (int i = 0; i < 400 && (tasks == 0 || !screen.isFinishing()); i++) {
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
        // Exactly one task: the click queued the download once.
        assertEquals(1, tasks);
        assertTrue(screen.isFinishing());
    }
}
