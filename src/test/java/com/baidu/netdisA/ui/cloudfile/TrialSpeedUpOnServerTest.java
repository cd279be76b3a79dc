package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.MembershipArea;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.widget.ProbationaryGuideView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The trial speed-up on the replacement server: a non-member's download from the file tab asks
 * for the trial; the guide shows only when the server grants one, and then the transfer list's
 * guide offers it, its tap uses a try on the server, which lifts the download's limit, and the
 * trial ends with how much faster the download scheduler read the download while it ran.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialSpeedUpOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        readyApp();
        forgetListing();
        signInOnPage("trier");
        service = RunningApplication.bindScheduler();
        // the screens' trial requests bind the service, as the system binds it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetdiskService.class),
                service.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        // the download folder is set once for the process, so it outlives this test's storage
        for (String name : new String[] {"a.txt", "big.bin"}) {
            new File(StoragePaths.getDefaultDirectory(app), name).delete();
        }
    }

    /** The guide's texts as the server hands them out. */
    private static JSONObject texts() throws Exception {
        return new JSONObject()
                .put("before_incr", new JSONObject().put("intro_down", "Try faster downloads").put("button_msg_down", "Try"))
                .put("incring", new JSONObject().put("intro_down", "Speeding up"))
                .put("after_incr", new JSONObject().put("intro_down", "Downloads were faster")
                        .put("intro_down_not_good", "The trial gained little").put("button_msg_down", "Buy"));
    }

    /** Starts the download of the file at this path from the file tab, which asks for the trial; gives the tab. */
    private MyNetdiskActivity downloadOnTab(String path) throws Exception {
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        FileTabOnServerTest.shownWith(service, tab, path);
        longPress(FileTabOnServerTest.row(tab.getFragment(), path));
        tab.findViewById(R.id.id_7f0d025e).performClick();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (NetdiskService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, 1);
            }
        }
        for (int i = 0; i < 400 && MembershipArea.trialQueries(server, uid) == 0; i++) {
            Thread.sleep(25);
        }
        return tab;
    }

    /** The transfer list's trial guide. */
    private static ProbationaryGuideView guideOf(TransferListTabActivity list) {
        return (ProbationaryGuideView) list.getCurrentFragment().getView().findViewById(R.id.probationary_guide);
    }

    /** Runs the main looper until the guide shows a text that begins so (or 10 s have passed); gives the text it shows. */
    private static String awaitText(ProbationaryGuideView guide, String text) throws InterruptedException {
        TextView intro = (TextView) guide.getChildAt(0);
        for (int i = 0; i < 400 && !(guide.getVisibility() == View.VISIBLE && intro.getText().toString().startsWith(text)); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return intro.getText().toString();
    }

    @Test
    public void aDownloadAsksForTheTrialAndWithNoTryLeftNoGuideShows() throws Exception {
        // the server has the guide's texts but no try for this user
        MembershipArea.grantTrial(server, uid, 0, 60, texts());
        server.files().put(uid, "/a.txt", "a's bytes".getBytes("UTF-8"));

        MyNetdiskActivity tab = downloadOnTab("/a.txt");
        assertEquals(110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", "/a.txt"));
        TransferListTabActivity list = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, MembershipArea.trialQueries(server, uid));
        assertEquals(View.GONE, tab.findViewById(R.id.probationary_guide).getVisibility());
        assertEquals(View.GONE, guideOf(list).getVisibility());
    }

    /** Waits (up to 20 s) until the download of this path has this many bytes. */
    private void awaitDownloaded(String path, long bytes) throws InterruptedException {
        long offset = 0;
        for (int i = 0; i < 400 && offset < bytes; i++) {
            Thread.sleep(50);
            try (Cursor task = app.getContentResolver().query(DownloadTasks.allUriWithBduss(bduss),
                    new String[] {"offset_size"}, "remote_url=?", new String[] {path}, null)) {
                offset = task.moveToFirst() ? task.getLong(0) : 0;
            }
        }
    }

    @Test
    public void aGrantedTrialUsesATryAndEndsWithHowMuchFasterTheDownloadRan() throws Exception {
        MembershipArea.grantTrial(server, uid, 1, 60, texts());
        // a non-member downloads at 128 KB/s, a trial at 1 MB/s
        MembershipArea.limitDownloads(server, 128 << 10, 1 << 20);
        server.files().put(uid, "/big.bin", new byte[2 << 20]);
        downloadOnTab("/big.bin");

        TransferListTabActivity list = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        ProbationaryGuideView guide = guideOf(list);
        assertEquals("Try faster downloads", awaitText(guide, "Try faster downloads"));
        assertEquals("Try", ((TextView) guide.getChildAt(1)).getText().toString());
        awaitDownloaded("/big.bin", 256 << 10);

        guide.getChildAt(1).performClick();
        // the list opened again shows the running trial with its length left
        ProbationaryGuideView running = guideOf(Robolectric.buildActivity(TransferListTabActivity.class).setup().get());
        assertEquals("Speeding up 01:00", awaitText(running, "Speeding up 01:00"));
        service.withIntent(RunningApplication.awaitService("com.baidu.netdisA.transfer.CONSUME_INCRESE_SPEED_ONCE",
                10000)).startCommand(0, 1);
        assertEquals(110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", "/big.bin"));
        assertEquals(0, MembershipArea.trialsLeft(server, uid));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // the download ran about 8 times faster in the trial (a gain past 200% is shown as 180-229%)
        for (ProbationaryGuideView shown : new ProbationaryGuideView[] {running, guide}) {
            String end = awaitText(shown, "Downloads were faster +");
            assertTrue(end, end.matches("Downloads were faster \\+(18|19|20|21|22)[0-9]%"));
        }
        assertEquals("Buy", ((TextView) guide.getChildAt(1)).getText().toString());
    }
}
