/*
 * Plays a cloud video on a UPnP media renderer started in the test. Tv notes every control action
 * it gets. The first test presses the player's DLNA button, picks the TV's row in the renderer
 * dialog and confirms. It builds the control screen from the intent that starts, then checks the
 * shown device name, the link sent to the TV, the final Play and the manager's render state. The
 * second test opens the control screen straight from a DlnaFileModel for a TV that accepts only
 * HLS, and checks both links were sent. tearDown stops the TV and resets the static uk that setUp
 * set.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyberplayer.dlna.IDLNAServiceProvider.IEnableDLNACallBack;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.preview.video.model.DlnaFileModel;
import com.baidu.netdisA.ui.preview.video.DLNAControlerActivity;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager;
import com.baidu.netdisA.ui.preview.video.source.CloudP2PVideoSource;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Playing a video on a TV from the player: the DLNA button enables DLNA, lists the renderers found
 * on the network, and once one is picked and confirmed the control screen hands it the video's
 * link and starts it. The TV is the UPnP stand-in's media renderer, started on its in-process
 * network.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaPlayOnTvTest {

    /** A renderer that notes each action it receives: name, URI and MIME type. */
    static class Tv extends MediaRenderer {
        /**
         * Synchronized because actions are added on the renderer's side while the test copies the
         * list on its own thread.
         */
        final List<String> actions = Collections.synchronizedList(new ArrayList<String>());

        /**
         * The MIME types are what the renderer accepts; the first test gives none, the second only
         * application/vnd.apple.mpegurl.
         */
        Tv(String name, String... mimeTypes) {
            super(name, mimeTypes);
        }

        @Override
        public synchronized boolean actionControlReceived(Action action) {
            String uri = action.getArgumentValue("CurrentURI");
            // Gives entries such as "SetAVTransportURI <uri> video/x-matroska", or just the name,
            // such as "Play", for actions that carry no CurrentURI; the tests split on spaces to
            // read the URI.
            actions.add(action.getName() + (uri == null ? "" : " " + uri + " " + action.getArgumentValue("MimeType")));
            return super.actionControlReceived(action);
        }
    }

    private Activity activity;

    private Tv tv;

    private final PlayerScreen view = new PlayerScreen();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // 987654 must turn up as the uk query parameter of the link the first test's TV receives.
        PlayerScreen.setUk(987654L);
        view.activity = activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (tv != null) {
            // Stopping the renderer keeps it from being found by the next test.
            tv.stop();
        }
        // uk is static, so it is reset here to keep it out of other tests.
        PlayerScreen.setUk(0L);
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePickedTvGetsTheVideoLinkAndPlaysIt() {
        tv = new Tv("Living room TV");
        tv.start();
        VideoOperationPresenter presenter = new VideoOperationPresenter(view);
        presenter.setVideoName("trip.mkv");

        // the player's DLNA button
        presenter.startDlna(new CloudP2PVideoSource("/movies/trip.mkv", "http://127.0.0.1:1/file/abc?fid=11",
                "trip.mkv", 1000L, 1L, 2L, 3L, 4L, 0));
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView list = (ListView) dialog.findViewById(R.id.ListView);
        ListAdapter rows = list.getAdapter();
        // Stays -1 if no row's text is the TV's name; with several matches the last one is kept.
        int row = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if ("Living room TV".equals(((Map<?, ?>) rows.getItem(i)).get("text"))) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        // Picking the row selects the renderer, and the dialog's first button then confirms it.
        list.performItemClick(rows.getView(row, null, list), row, row);
        dialog.findViewById(R.id.dialog_first_btn).performClick();

        // The confirm starts the control screen from the activity; its intent is taken from the
        // shadow and used to build the screen by hand.
        Intent cast = shadowOf(activity).getNextStartedActivity();
        assertNotNull(cast);
        DLNAControlerActivity control = Robolectric.buildActivity(DLNAControlerActivity.class, cast).setup().get();
        idle();

        assertEquals("Living room TV",
                ((TextView) control.findViewById(R.id.dlnaactionbar_devicename)).getText().toString());
        // A copy is taken so the scan does not race with actions still being added.
        List<String> sent = new ArrayList<String>(tv.actions);
        int set = -1;
        for (int i = 0; i < sent.size(); i++) {
            if (sent.get(i).startsWith("SetAVTransportURI ")) {
                set = i;
            }
        }
        assertTrue(sent.toString(), set >= 0);
        // The entry splits on spaces into action name, URI and MIME type, so index 1 is the URI;
        // the URI itself contains no space.
        Uri link = Uri.parse(sent.get(set).split(" ")[1]);
        // Host, port and fid stay those of the source link, while uk=987654 is added from
        // PlayerScreen.setUk.
        assertEquals("127.0.0.1:1", link.getEncodedAuthority());
        assertEquals("11", link.getQueryParameter("fid"));
        assertEquals("987654", link.getQueryParameter("uk"));
        assertEquals("Play", sent.get(sent.size() - 1));
        assertEquals(2, DLNAServiceManager.getInstance(control).getRenderState());
    }

    @Test
    public void aTvThatRefusesTheFileTypeGetsTheStreamingPathInstead() {
        // This TV advertises only the HLS type, not the video's own video/x-matroska.
        tv = new Tv("Bedroom TV", "application/vnd.apple.mpegurl");
        tv.start();
        // the player has enabled DLNA before it opens the control screen
        DLNAServiceManager.getInstance(activity).enableDLNA(new IEnableDLNACallBack() {
            @Override
            public void onEnableDLNA(boolean result, int errorCode, String errorMsg) {
            }
        });
        idle();
        DlnaFileModel model = new DlnaFileModel();
        model.setDeviceId("Bedroom TV");
        model.setDownlinkUrl("http://127.0.0.1:1/file/abc?fid=11&uk=987654");
        // The streaming path is the second link; the download link above keeps fid and uk.
        model.setServerPath("http://127.0.0.1:1/rest/2.0/pcs/file?method=streaming&type=M3U8_AUTO_480");
        model.setVideoName("trip.mkv");
        model.setVideoMimeType("video/x-matroska");
        Intent open = new Intent(activity, DLNAControlerActivity.class).putExtra("dlna_model", model);

        Robolectric.buildActivity(DLNAControlerActivity.class, open).setup();
        idle();

        List<String> sent = new ArrayList<String>(tv.actions);
        // Only membership is checked: the download link went out with the file's type and the
        // streaming path with the HLS type, in either order, and Play came last.
        assertTrue(sent.toString(), sent.contains(
                "SetAVTransportURI http://127.0.0.1:1/file/abc?fid=11&uk=987654 video/x-matroska"));
        assertTrue(sent.toString(), sent.contains("SetAVTransportURI "
                + "http://127.0.0.1:1/rest/2.0/pcs/file?method=streaming&type=M3U8_AUTO_480 application/vnd.apple.mpegurl"));
        assertEquals("Play", sent.get(sent.size() - 1));
    }
}
