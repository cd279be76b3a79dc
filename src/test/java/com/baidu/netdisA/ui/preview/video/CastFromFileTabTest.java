package com.baidu.netdisA.ui.preview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyberplayer.utils.VersionManager;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager;
import com.baidu.netdisA.util.VideoPluginManager;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Playing a video of the file tab on a TV, against the replacement server: the video tapped in the
 * list opens the player, whose TV button lists the renderers on the network; the picked one gets
 * the video's link and plays it, the control screen pauses it, and a stop on the TV shows there.
 * With no TV on the network the player says so. The TV is the UPnP stand-in's media renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class CastFromFileTabTest extends SignedInServerTest {

    /** A renderer that notes the name (and URI) of each action it receives. */
    static class Tv extends MediaRenderer {
        final List<String> actions = Collections.synchronizedList(new ArrayList<String>());

        Tv(String name) {
            super(name);
        }

        @Override
        public synchronized boolean actionControlReceived(Action action) {
            String uri = action.getArgumentValue("CurrentURI");
            actions.add(action.getName() + (uri == null ? "" : " " + uri));
            return super.actionControlReceived(action);
        }
    }

    private ServiceController<NetdiskService> service;

    private Tv tv;

    @Before
    public void setUp() throws Exception {
        readyApp();
        forgetListing();
        // on Wi-Fi, with the player plug-in installed earlier
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Files.write(new File(app.getFilesDir(), "libcyberplayer-netdisk.so").toPath(), new byte[] {1});
        ConfigStore.getInstance().putString("key_video_sdk_version", VersionManager.getInstance().getCurrentVersion());
        ConfigStore.getInstance().commit();
        ReflectionHelpers.callInstanceMethod(VideoPluginManager.getInstance(), "resetState");
        signInOnPage("viewer");
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        ShadowChoreographer.setPaused(false);
        if (tv != null) {
            tv.stop();
        }
        RunningApplication.end(service);
        // the plug-in manager lives as long as the process: it forgets this test's plug-in
        ReflectionHelpers.callInstanceMethod(VideoPluginManager.getInstance(), "resetState");
    }

    /**
     * Runs the main looper for some frames' time: while frames are paused, a shown dialog's layout
     * holds its barrier on the main queue until a frame runs.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    /** Opens the file tab on the root, taps the video there and gives the player it opens, with the video's link. */
    private VideoPlayerActivity playFromFileTab(String name) throws Exception {
        server.files().put(uid, "/" + name, new byte[2048]);
        CloudFileOperator.getDirectoryFileList(app, null, "/", false);
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST"));
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.main_list);
        int headers = list.getHeaderViewsCount();
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= headers + list.getFooterViewsCount(); i++) {
            Thread.sleep(25);
            idle();
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start opened
        }

        tap(shownRow(list, headers));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // the preparing spinner turns for ever, so frames run only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, opened).setup().get();
        Intent link = null;
        for (int i = 0; i < 400 && link == null; i++) {
            Thread.sleep(25);
            idle();
            link = RunningApplication.nextService("com.baidu.netdisA.ACTION_GETVIDEO_PCS_RESULOTION");
        }
        assertNotNull(link);
        BlockingQueue<Object[]> answers = ServiceAnswers.answersFor(link);
        service.withIntent(link).startCommand(0, 1);
        assertEquals(1, ServiceAnswers.handOver(answers));
        idle();
        return player;
    }

    @Test
    public void aVideoOfTheFileTabPlaysOnThePickedTvAndStopsThere() throws Exception {
        tv = new Tv("Living room TV");
        tv.start();
        VideoPlayerActivity player = playFromFileTab("trip.mp4");
        ShadowDialog.reset();

        player.findViewById(R.id.dlna_fold_layout).performClick();
        idle();

        Dialog devices = ShadowDialog.getLatestDialog();
        assertNotNull(devices);
        ListView rows = (ListView) devices.findViewById(R.id.ListView);
        ListAdapter adapter = rows.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            row = "Living room TV".equals(((Map<?, ?>) adapter.getItem(i)).get("text")) ? i : row;
        }
        assertTrue(row >= 0);
        rows.performItemClick(adapter.getView(row, null, rows), row, row);
        devices.findViewById(R.id.dialog_first_btn).performClick();
        Intent cast = shadowOf(player).getNextStartedActivity();
        assertEquals(DLNAControlerActivity.class.getName(), cast.getComponent().getClassName());
        DLNAControlerActivity control = Robolectric.buildActivity(DLNAControlerActivity.class, cast).setup().get();
        idle();

        assertEquals("Living room TV",
                ((TextView) control.findViewById(R.id.dlnaactionbar_devicename)).getText().toString());
        List<String> sent = new ArrayList<String>(tv.actions);
        String set = null;
        for (String action : sent) {
            set = action.startsWith("SetAVTransportURI ") ? action : set;
        }
        assertNotNull(sent.toString(), set);
        // the TV is handed the video's link on this server
        Uri video = Uri.parse(set.split(" ")[1]);
        assertEquals(server.host(), video.getEncodedAuthority());
        assertEquals("Play", sent.get(sent.size() - 1));
        DLNAServiceManager tvs = DLNAServiceManager.getInstance(control);
        assertEquals(2, tvs.getRenderState());

        // the control screen's button pauses it and plays it on; a stop on the TV itself shows on the screen
        ImageView button = (ImageView) control.findViewById(R.id.dlina_play_and_pause_button);
        button.performClick();
        idle();
        assertEquals("Pause", tv.actions.get(tv.actions.size() - 1));
        assertEquals(3, tvs.getRenderState());
        button.performClick();
        idle();
        assertEquals(2, tvs.getRenderState());
        assertEquals(R.drawable.playing, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertTrue(tv.getService(MediaRenderer.AV_TRANSPORT).getAction("Stop").postControlAction());
        idle();
        assertEquals(1, tvs.getRenderState());
        assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertTrue(button.isEnabled());
    }

    @Test
    public void withNoTvOnTheNetworkThePlayerSaysNoneWasFound() throws Exception {
        VideoPlayerActivity player = playFromFileTab("walk.mp4");
        ShadowDialog.reset();

        player.findViewById(R.id.dlna_fold_layout).performClick();
        idle();

        Dialog tips = ShadowDialog.getLatestDialog();
        assertNotNull(tips);
        assertTrue(tips.isShowing());
        assertEquals(app.getString(R.string.dlna_tips),
                ((TextView) tips.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(app.getString(R.string.dlna_tips_message),
                ((TextView) tips.findViewById(R.id.editText_alert_three)).getText().toString());
        // the prompt's one button is its OK: no empty button above it
        assertEquals(View.GONE, tips.findViewById(R.id.btn_primary).getVisibility());
        assertEquals(app.getString(android.R.string.ok),
                ((TextView) tips.findViewById(R.id.dialog_first_btn)).getText().toString());
        // the enabling notice is gone and nothing is cast
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown == tips || !shown.isShowing());
        }
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
