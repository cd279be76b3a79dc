/*
 * Drives CloudUnzipManager.unzip for an archive found in an album or a share, checking both the
 * request it leads to and the listener callbacks. The manager starts a service intent with the
 * UNZIP action. The test pulls that intent from Robolectric's started-service queue, runs UnzipJob
 * itself with the intent's result receiver, and then idles the main looper. LocalJsonServer serves
 * the pan_domain host, answers with server.reply and records each request line. The listener logs
 * callbacks as strings in events, so tests compare them by index.
 */
package com.baidu.netdisA.preview.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.preview.cloudunzip.CloudUnzipFileInfo;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening an archive shared on a personal page (album or share): the unzip request the personal
 * pages send through CloudUnzipManager.unzip, and what their screen is told, against a local
 * server standing in for the pan host.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedArchiveUnzipTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private LocalJsonServer server;

    private Application context;

    /**
     * Callback log in arrival order; a success entry carries the new path after the word success.
     */
    private final List<String> events = new ArrayList<String>();

    private final CloudUnzipManager.OnCloudUnzipFinishListener listener =
            new CloudUnzipManager.OnCloudUnzipFinishListener() {
                @Override
                public void onOpenSourceFile() {
                    events.add("open source");
                }

                @Override
                public void onSuccess(String newPath) {
                    events.add("success " + newPath);
                }

                @Override
                public void onFailed() {
                    events.add("failed");
                }
            };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");

        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The album flag decides which id is sent. With true, fileMd5 goes out as album_id with
     * auth_type=2; with false, it goes out as shareid with auth_type=1. serverPath and fileName
     * "/" become path and subpath, and success reports them joined as /photos/pack.zip/.
     */
    private static CloudUnzipFileInfo archive(boolean album) {
        CloudUnzipFileInfo info = new CloudUnzipFileInfo();
        info.serverPath = "/photos/pack.zip";
        info.fileName = "/";
        info.fileMd5 = album ? "album77" : "share88";
        info.s3Handle = "1001";
        info.isDir = album;
        info.fileSize = 300;
        return info;
    }

    /** Runs the unzip request the manager handed to the service, as the service would. */
    private void runUnzipRequest() {
        Intent intent;
        do {
            // Signing in and the manager may start other services first. Intents are therefore
            // skipped until one has the UNZIP action, and assertNotNull stops the test if the
            // queue runs dry before that.
            intent = shadowOf(context).getNextStartedService();
            assertNotNull(intent);
        } while (!"com.baidu.netdisA.UNZIP".equals(intent.getAction()));
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        new UnzipJob(context, intent, receiver, BDUSS, UID).execute();
        // Runs what was posted to the main looper, such as the result delivery, so the listener
        // has been called before events is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlbumArchiveIsListedByItsAlbumId() {
        // A finished listing with one entry; the listener hears success rather than a fallback to
        // the file.
        server.reply = "{\"errno\":0,\"total\":1,\"time\":0,\"list\":[{\"file_name\":\"a.txt\",\"isdir\":0,\"size\":3}]}";

        new CloudUnzipManager(context).unzip(archive(true), listener);
        runUnzipRequest();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("GET /api/unzip?"));
        assertTrue(request, request.contains("path=/photos/pack.zip&subpath=/"));
        assertTrue(request, request.contains("auth_type=2"));
        assertTrue(request, request.contains("album_id=album77"));
        // s3Handle 1001 from archive() is the value sent as uk.
        assertTrue(request, request.contains("uk=1001"));
        assertEquals("success /photos/pack.zip/", events.get(0));
    }

    @Test
    public void anArchiveWhoseTotalTheServerLeavesAtZeroIsListedOnce() throws Exception {
        // The default reply has total 0 and an empty list. Only a request whose start parameter is
        // exactly 0, matched by the regex, gets the one-entry list.
        server.reply = "{\"errno\":0,\"total\":0,\"time\":0,\"list\":[]}";
        server.reply("[?&]start=0(&|$)",
                "{\"errno\":0,\"total\":0,\"time\":0,\"list\":[{\"file_name\":\"a.txt\",\"isdir\":0,\"size\":3}]}");
        CloudUnzipManager manager = new CloudUnzipManager(context);
        manager.unzip(archive(true), listener);
        Intent intent;
        do {
            intent = shadowOf(context).getNextStartedService();
            assertNotNull(intent);
        } while (!"com.baidu.netdisA.UNZIP".equals(intent.getAction()));
        final UnzipJob unzip = new UnzipJob(context, intent,
                (ResultReceiver) intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER"), BDUSS, UID);

        // The job runs on its own thread and is given 10 seconds, so a job that keeps asking the
        // server cannot hang the test.
        Thread job = new Thread() {
            @Override
            public void run() {
                unzip.execute();
            }
        };
        job.start();
        job.join(10000);
        // A thread still alive after the wait is taken as polling. The broadcast and a looper idle
        // are used to let it end so it can be joined, and the test then fails at the assert below,
        // reporting how many requests were sent.
        boolean polling = job.isAlive();
        if (polling) {
            manager.sendUnzipBroadcast();
            shadowOf(Looper.getMainLooper()).idle();
            job.join();
        }
        // Delivers any result the job posted to the main looper before events is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Passes only when the job finished within the first wait, meaning a total of 0 did not
        // make it ask again.
        assertTrue(server.requests().size() + " requests", !polling);
        assertEquals("success /photos/pack.zip/", events.get(0));
    }

    @Test
    public void aSharedArchiveTheServerCannotListIsOpenedAsAFile() {
        // A listing error for a shared archive. The listener hears failed and then open source, in
        // that order.
        server.reply = "{\"errno\":-9}";

        new CloudUnzipManager(context).unzip(archive(false), listener);
        runUnzipRequest();

        String request = server.requests().get(0);
        assertTrue(request, request.contains("auth_type=1"));
        assertTrue(request, request.contains("shareid=share88"));
        assertEquals("failed", events.get(0));
        assertEquals("open source", events.get(1));
    }
}
