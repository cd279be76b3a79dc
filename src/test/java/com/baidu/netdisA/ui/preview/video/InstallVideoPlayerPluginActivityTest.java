/*
 * Robolectric tests for installing the video player plug-in. Setup builds a small zip of two
 * libraries in memory and serves it from a JDK HttpServer on a free loopback port, recording each
 * fetch. The app's JSON calls go to a LocalJsonServer whose reply gives the package address, the
 * md5 of those same bytes and an sover. Each test sets that reply, opens
 * InstallVideoPlayerPluginActivity and clicks its second button. It then polls the main looper
 * until the player callback records an event or a player screen starts, and checks the recorded
 * requests, the files written and the stored version.
 */
package com.baidu.netdisA.ui.preview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;
import com.baidu.netdisA.p2pshare.ui.P2PShareTransferListActivity;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.util.VideoPluginManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Installing the player plug-in from its screen: the plug-in's address is asked of the pan host
 * (videosdk/update, a local server), the package is fetched from that address, checked against
 * the md5 of the answer and its libraries are put in the app's files; the player hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallVideoPlayerPluginActivityTest {

    private Application app;

    private LocalJsonServer server;

    /**
     * Answers every path with the plug-in bytes.
     */
    private HttpServer files;

    /**
     * Synchronized because the HTTP handler adds from the server's own thread while the test
     * thread reads.
     */
    private final List<String> fetched = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Filled on the main looper by the callback; the first test polls until it is non-empty.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The zip served for every fetch; the md5 in the reply is computed from these bytes.
     */
    private byte[] plugin;

    /** The player waiting for the plug-in; the install result holds it only weakly. */
    private final IVideoPluginInstallCallbacker player = new IVideoPluginInstallCallbacker() {
        @Override
        public void onInstallSuccess() {
            // Each callback adds one word, so the first test's exact "[installed]" would fail on
            // any second callback.
            events.add("installed");
        }

        @Override
        public void onInstallFail() {
            events.add("failed");
        }

        @Override
        public void onInstallCancel() {
            events.add("cancelled");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Marks external storage as mounted before anything in the app checks its state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        server = new LocalJsonServer("pan_domain");
        // the video plug-in's manager keeps what an earlier test installed
        ReflectionHelpers.setStaticField(VideoPluginManager.class, "instance", null);

        // Two entries: "libcyberplayer.so" holding "engine" and "libcyberplayer-core.so" holding
        // "core".
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("libcyberplayer.so"));
        zip.write("engine".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("libcyberplayer-core.so"));
        zip.write("core".getBytes("UTF-8"));
        // Closing writes the zip's central directory; taking the bytes before this would give an
        // incomplete archive.
        zip.close();
        plugin = bytes.toByteArray();
        // Port 0 lets the system pick a free port, read back later through getAddress(); backlog 0
        // means the system default.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Records the method and path only; a query string would not show.
                fetched.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
                // The length is known up front, so the response is sent with a fixed length rather
                // than chunked.
                exchange.sendResponseHeaders(200, plugin.length);
                OutputStream out = exchange.getResponseBody();
                out.write(plugin);
                out.close();
            }
        });
        files.start();
    }

    @After
    public void tearDown() {
        // Stops at once, with no wait for open exchanges.
        files.stop(0);
        server.stop();
    }

    /**
     * Lower-case hex of the MD5 digest, two digits per byte, so 16 bytes give 32 characters; a
     * byte of -1 prints as "ff".
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void installingFetchesThePackageOfTheAnswerAndPutsItsLibrariesInPlace() throws Exception {
        // The package address includes the port chosen above; sover "3" is expected back as the
        // stored int 3.
        server.reply = "{\"errno\":0,\"url\":\"http://127.0.0.1:" + files.getAddress().getPort()
                + "/plugin/cyberplayer.zip\",\"md5\":\"" + md5(plugin) + "\",\"sover\":\"3\"}";
        InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(app, player);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertNotNull(start);
        InstallVideoPlayerPluginActivity activity =
                Robolectric.buildActivity(InstallVideoPlayerPluginActivity.class, start).setup().get();

        activity.findViewById(android.R.id.button2).performClick();
        // Up to 800 rounds of 25 ms, about 20 seconds, for download and unpacking off the main
        // thread.
        for (int i = 0; i < 800 && events.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        String request = server.lastRequest("/api/videosdk/update");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.startsWith("POST "));
        // Only the presence of sdkver is checked, not its value.
        assertTrue(request, request.contains("sdkver="));
        // Exactly one GET of the package path, so no retry or second fetch happened.
        assertEquals("[GET /plugin/cyberplayer.zip]", fetched.toString());
        // The message carries the last stored error and the files present, to show why the install
        // failed when it did.
        assertEquals("last error " + PersonalConfigStore.getInstance().getInt("key_last_error", 0) + " files "
                + java.util.Arrays.toString(app.getFilesDir().list()), "[installed]", events.toString());
        // The "engine" entry is expected under the name libcyberplayer-netdisk.so, while the core
        // entry keeps its own name.
        File engine = new File(app.getFilesDir(), "libcyberplayer-netdisk.so");
        assertEquals("engine", new String(Files.readAllBytes(engine.toPath()), "UTF-8"));
        assertEquals("core", new String(Files.readAllBytes(
                new File(app.getFilesDir(), "libcyberplayer-core.so").toPath()), "UTF-8"));
        assertEquals(3, ConfigStore.getInstance().getInt("key_video_so_version", 0));
    }

    /** A nearby phone's video in the inbox, opened from its row's menu, asks for the plug-in and plays once it is in. */
    @Test
    public void anInboxVideoPlaysOnceThePluginItsOpenAskedForIsInstalled() throws Exception {
        server.reply = "{\"errno\":0,\"url\":\"http://127.0.0.1:" + files.getAddress().getPort()
                + "/plugin/cyberplayer.zip\",\"md5\":\"" + md5(plugin) + "\",\"sover\":\"3\"}";
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        // Registers block counts for the storage path, so space queries on it return numbers.
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        ReceiveTransferTask clip = new ReceiveTransferTask();
        clip.deviceId = clip.clientToken = "peer-7";
        clip.localDeviceId = "Peer phone";
        clip.sessionId = "s-1";
        clip.filePath = new File(app.getExternalFilesDir("received"), "clip.mp4").getPath();
        clip.sourceUrl = "/clip.mp4";
        clip.fileName = "clip.mp4";
        clip.fileCategory = 3;
        clip.status = 4;
        // Stores the received clip so the inbox lists it when the screen loads.
        new TransferDao(1).insertReceiveItems(app, new ArrayList<BaseTransferTask>(Collections.singletonList(clip)));
        P2PShareTransferListActivity list = Robolectric.buildActivity(P2PShareTransferListActivity.class).setup().get();
        // Lays the screen out first so the tab strip has children; child 1 is the second tab.
        SignedInServerTest.tap(((ViewGroup) laidOut(list).findViewById(R.id.tabstrip_x)).getChildAt(1));
        ExpandableListView inbox = (ExpandableListView) list.findViewById(R.id.transfer_inbox_listview);
        View pager = list.findViewById(R.id.view_pager);
        // the pager slides to the inbox as frames are drawn, which a run takes step by step
        for (int i = 0; i < 100 && (inbox.getChildCount() == 0 || pager.getScrollX() != pager.getWidth()); i++) {
            Thread.sleep(20);
            laidOut(list);
            // Advances the pager's scroller; the loop ends once the inbox has rows and the pager
            // sits exactly one width over.
            pager.computeScroll();
        }
        // The first child is the group; tapping it expands it, and the wait below lasts until a
        // second child, the clip row, appears.
        SignedInServerTest.tap(inbox.getChildAt(0));
        for (int i = 0; i < 100 && inbox.getChildCount() < 2; i++) {
            Thread.sleep(20);
            laidOut(list);
        }
        // The row's tap shows a popup menu whose first item opens the clip and starts the install
        // screen.
        SignedInServerTest.tap(inbox.getChildAt(1));
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        InstallVideoPlayerPluginActivity install = Robolectric.buildActivity(InstallVideoPlayerPluginActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        install.findViewById(android.R.id.button2).performClick();
        String played = null;
        // Any other started screen only changes played, so polling goes on until a player starts
        // or about 20 seconds pass.
        for (int i = 0; i < 800 && !VideoPlayerActivity.class.getName().equals(played); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(list).getNextStartedActivity();
            played = next == null ? played : next.getComponent().getClassName();
        }

        assertEquals(VideoPlayerActivity.class.getName(), played);
    }

    /**
     * Advances the main looper by one 16 ms frame, then measures the decor view at exactly 480 by
     * 800 and lays it out, so views have sizes and positions for taps and scroll checks.
     */
    private static Activity laidOut(Activity activity) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return activity;
    }
}
