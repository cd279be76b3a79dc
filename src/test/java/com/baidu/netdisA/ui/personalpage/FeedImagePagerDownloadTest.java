/*
 * Sets up a signed-in app by hand instead of through a shared base class. setUp installs the
 * application context, the common request parameters, a local JSON server for pan_domain, mounted
 * external storage with registered space and a bound NetdiskService scheduler. The test opens the
 * image pager through ImagePreviewLauncher from a plain feed activity and finds the footer
 * fragment in the bottom bar. It clicks download, then polls both the server log for the share
 * counter request and the download task table until each shows up. tearDown ends the scheduler and
 * then stops the server.
 */
package com.baidu.netdisA.ui.personalpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Thumbs;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.share.personalpage.preview.PersonalPageImageLoader;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;

import java.util.ArrayList;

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
 * A shared picture opened from a feed: the image pager shows it with its footer, and the footer's
 * download button queues the picture's download and reports it to the share counter of the pan
 * host (here a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedImagePagerDownloadTest {

    /**
     * A bare BaseActivity used only as the launcher's caller, so the next intent it starts can be
     * captured.
     */
    public static class FeedScreen extends BaseActivity {
    }

    private static final String BDUSS = "TESTBDUSS";

    private Application app;

    private LocalJsonServer server;

    /**
     * Controller of the service bound in setUp, kept so that tearDown can pass it to
     * RunningApplication.end.
     */
    private ServiceController<NetdiskService> scheduler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Points the static app context at Robolectric's application before the server, sign-in
        // and scheduler steps that follow.
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn(BDUSS, "4242", "tester");
        // Mounted external storage plus registered StatFs numbers (100000 total, 50000 free and
        // 50000 available blocks) make the storage directory look present, with room for the
        // queued download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Bound last, after sign-in. The service must be ended in tearDown so the next test does
        // not start with it still bound.
        scheduler = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(scheduler);
        server.stop();
    }

    @Test
    public void theFirstPictureIsDownloadedAndCounted() throws Exception {
        // One generic success reply answers every request, including the share counter report.
        server.reply = "{\"errno\":0}";
        CloudFile picture = new CloudFile();
        picture.id = 31;
        picture.filename = "sea.jpg";
        picture.path = "/trip/sea.jpg";
        picture.size = 7;
        // The dlink and the thumbnail URL both point at the local server's host, so any fetch of
        // them stays on that server.
        picture.dlink = "http://" + server.host() + "/file/sea.jpg";
        picture.thumbs = new Thumbs();
        picture.thumbs.url1 = "http://" + server.host() + "/thumb/sea.jpg";
        ArrayList<CloudFile> files = new ArrayList<CloudFile>();
        files.add(picture);
        FeedScreen feeds = Robolectric.buildActivity(FeedScreen.class).setup().get();

        // The loader gets the one-file list at index 0, so the pager opens on sea.jpg. The values
        // 2002 and 1001 are expected back in the report as shareid and uk.
        new ImagePreviewLauncher().openFeedImagePager(feeds, new PersonalPageImageLoader(files, 0), "2002", "1001",
                "alice", null);
        Intent opened = shadowOf(feeds).getNextStartedActivity();
        assertEquals(FeedImagePagerActivity.class.getName(), opened.getComponent().getClassName());
        FeedImagePagerActivity pager = Robolectric.buildActivity(FeedImagePagerActivity.class, opened).setup().get();
        // The footer is the fragment placed in file_bottom_bar_layout, and its mFile tells which
        // picture it acts on.
        FeedImageOperationFragment footer = (FeedImageOperationFragment) pager.getSupportFragmentManager()
                .findFragmentById(R.id.file_bottom_bar_layout);
        assertNotNull(footer);
        assertEquals("sea.jpg", footer.mFile.filename);

        footer.getView().findViewById(R.id.img_btn_download).performClick();

        String report = null;
        int tasks = 0;
        // Up to 400 rounds of 25 ms. The loop continues until a report has been seen and at least
        // one task is stored, rechecking both conditions each round.
        for (int i = 0; i < 400 && (report == null || tasks == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            for (String sent : server.requests()) {
                // The leading space and the trailing question mark pin the match to the path
                // /share/autoincre followed by its query.
                if (sent.contains(" /share/autoincre?")) {
                    report = sent;
                }
            }
            Cursor cursor = app.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                    new String[] {"local_url"}, null, null, null);
            // A null cursor counts as zero tasks, so the loop keeps waiting.
            tasks = cursor == null ? 0 : cursor.getCount();
            if (cursor != null) {
                cursor.close();
            }
        }
        assertNotNull(server.requests().toString(), report);
        assertTrue(report, report.contains("uk=1001"));
        assertTrue(report, report.contains("shareid=2002"));
        // Exactly one stored task: the click must queue the picture once.
        assertEquals(1, tasks);
    }
}
