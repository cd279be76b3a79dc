package com.baidu.netdisA.transfer.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.library.ErrorCode;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.transfer.P2PManager;
import com.baidu.netdisA.transfer.transmitter.FullTransmitter;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PDownloadTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * P2P download acceleration: with P2P switched on by the server's config and the P2P kernel
 * started (the native kernel is absent here: com.baidu.library is instrumented, so its library
 * load and native calls do nothing), a download asks the p2p host (a local server) for the file's
 * P2P id and goes through the P2P transmitter, whose kernel events reach it by that id; a file the
 * host does not know is downloaded in full.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PDownloadAccelerationTest {

    private Application app;

    private LocalJsonServer server;

    private final List<String> events = new ArrayList<String>();

    private final OnP2PTaskListener listener = new OnP2PTaskListener() {
        @Override
        public void onP2PUnavailable(int taskId) {
            events.add("unavailable " + taskId);
        }

        @Override
        public void onP2PStopped(String fgid) {
            events.add("stopped " + fgid);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.passportUname = "tester";
        bean.stoken = "TESTSTOKEN";
        AccountUtils.getInstance().login(bean, false);
        server = new LocalJsonServer("p2p_download", "pcs_domain");
        SystemLimitConfig.getInstance().p2pEnabled = true;
        // as the transfer service does when it starts
        new P2PManager().initP2P(app);
    }

    @After
    public void tearDown() {
        new P2PManager().uninitP2P();
        SystemLimitConfig.getInstance().p2pEnabled = false;
        server.stop();
    }

    private DownloadTask download(String remote) {
        DownloadTask task = new DownloadTask(new File(app.getFilesDir(), "a.mkv").getPath(), remote, 2048L,
                "0cc175b9c0f1b6a831c399e269772661", "TESTBDUSS", "4242");
        task.setTransmitterType("1");
        return task;
    }

    @Test
    public void aDownloadGetsItsP2PIdAndGoesThroughTheP2PTransmitter() {
        server.reply = "{\"errno\":0,\"fgid\":\"fg-77\"}";
        P2PCallbackImpl kernelEvents = new P2PManager().getP2SPCallbackImpl();
        assertNotNull(kernelEvents);

        Transmitter transmitter = download("/movies/a.mkv").createTransmitter(app.getContentResolver(),
                kernelEvents, listener);

        assertTrue(String.valueOf(transmitter), transmitter instanceof P2PDownloadTask);
        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("GET /cms/p2p/queryfgid?"));
        // the path goes encoded as the host's url parameter
        assertTrue(request, request.contains("url=%2Fmovies%2Fa.mkv&"));
        assertTrue(request, request.contains("size=0"));
        // the kernel's answer for that id reaches the download: P2P refused, the task falls back
        kernelEvents.onError("fg-77", ErrorCode.TASK_ERR_SOURCE_FAIL);
        assertEquals("[unavailable 0]", events.toString());
    }

    @Test
    public void theP2PTransmitterHasTheKernelFetchTheFileIntoItsFolder() throws Exception {
        server.reply("/cms/p2p/queryfgid", "{\"errno\":0,\"fgid\":\"fg-88\"}");
        server.reply("method=locatedownload", "{\"urls\":[{\"url\":\"http://" + server.host() + "/file/a.mkv\",\"rank\":0}]}");
        server.reply("^/file/a\\.mkv", "the film's bytes");
        File local = new File(app.getFilesDir(), "a.mkv");
        local.delete();

        Transmitter transmitter = download("/movies/a.mkv").createTransmitter(app.getContentResolver(),
                new P2PManager().getP2SPCallbackImpl(), listener);
        assertTrue(String.valueOf(transmitter), transmitter instanceof P2PDownloadTask);
        transmitter.start();

        for (int i = 0; i < 100 && !local.exists(); i++) {
            Thread.sleep(100);
        }
        transmitter.pause();
        assertTrue(server.requests().toString(), local.exists());
        assertEquals("the film's bytes", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        // P2P served it: no fallback (the pause may report the task stopped)
        assertFalse(events.toString(), events.toString().contains("unavailable"));
    }

    @Test
    public void aFileTheP2PHostDoesNotKnowIsDownloadedInFull() {
        server.reply = "{\"errno\":31066}";

        Transmitter transmitter = download("/movies/b.mkv").createTransmitter(app.getContentResolver(),
                new P2PManager().getP2SPCallbackImpl(), listener);

        assertEquals(1, server.requests().size());
        assertTrue(String.valueOf(transmitter), transmitter instanceof FullTransmitter);
    }
}
