package com.baidu.netdisA.ui.preview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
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

/**
 * Installing the player plug-in from its screen: the plug-in's address is asked of the pan host
 * (videosdk/update, a local server), the package is fetched from that address, checked against
 * the md5 of the answer and its libraries are put in the app's files; the player hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallVideoPlayerPluginActivityTest {

    private Application app;

    private LocalJsonServer server;

    private HttpServer files;

    private final List<String> fetched = Collections.synchronizedList(new ArrayList<String>());

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private byte[] plugin;

    /** The player waiting for the plug-in; the install result holds it only weakly. */
    private final IVideoPluginInstallCallbacker player = new IVideoPluginInstallCallbacker() {
        @Override
        public void onInstallSuccess() {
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        server = new LocalJsonServer("pan_domain");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("libcyberplayer.so"));
        zip.write("engine".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("libcyberplayer-core.so"));
        zip.write("core".getBytes("UTF-8"));
        zip.close();
        plugin = bytes.toByteArray();
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                fetched.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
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
        files.stop(0);
        server.stop();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void installingFetchesThePackageOfTheAnswerAndPutsItsLibrariesInPlace() throws Exception {
        server.reply = "{\"errno\":0,\"url\":\"http://127.0.0.1:" + files.getAddress().getPort()
                + "/plugin/cyberplayer.zip\",\"md5\":\"" + md5(plugin) + "\",\"sover\":\"3\"}";
        InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(app, player);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertNotNull(start);
        InstallVideoPlayerPluginActivity activity =
                Robolectric.buildActivity(InstallVideoPlayerPluginActivity.class, start).setup().get();

        activity.findViewById(android.R.id.button2).performClick();
        for (int i = 0; i < 800 && events.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        String request = server.lastRequest("/api/videosdk/update");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.startsWith("POST "));
        assertTrue(request, request.contains("sdkver="));
        assertEquals("[GET /plugin/cyberplayer.zip]", fetched.toString());
        assertEquals("last error " + PersonalConfigStore.getInstance().getInt("key_last_error", 0) + " files "
                + java.util.Arrays.toString(app.getFilesDir().list()), "[installed]", events.toString());
        File engine = new File(app.getFilesDir(), "libcyberplayer-netdisk.so");
        assertEquals("engine", new String(Files.readAllBytes(engine.toPath()), "UTF-8"));
        assertEquals("core", new String(Files.readAllBytes(
                new File(app.getFilesDir(), "libcyberplayer-core.so").toPath()), "UTF-8"));
        assertEquals(3, ConfigStore.getInstance().getInt("key_video_so_version", 0));
    }
}
