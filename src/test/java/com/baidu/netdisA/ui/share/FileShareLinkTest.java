/*
 * Checks that the copy-link action of FileShareController goes through NetdiskService to a local
 * pan server and ends with the link on the clipboard. The controller is hosted by the empty
 * FilesScreen. It starts a service intent, which the test finds and feeds to a service it created
 * itself. Two polling loops follow: the first waits for the share/pset request on the server, and
 * the second idles the main looper until the clipboard is set.
 */
package com.baidu.netdisA.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Sharing my files by link: the copy-link item of the share menu asks the service for a link
 * (share/pset on the pan host, here a local server) and puts the answered link on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class FileShareLinkTest {

    /**
     * An empty BaseActivity that serves only as the context and host for the share controller.
     */
    public static class FilesScreen extends BaseActivity {
    }

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // The service is created directly rather than bound, so it handles only the intents the
        // test passes to startCommand.
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void copyLinkAsksForALinkOfTheFilesAndCopiesTheAnswer() throws Exception {
        // The answer's link value is the text the test later expects on the clipboard.
        server.reply = "{\"errno\":0,\"shareid\":77,\"link\":\"http://share.example/s/abc\",\"premis\":false}";
        FilesScreen screen = Robolectric.buildActivity(FilesScreen.class).setup().get();
        List<FileWrapper> files = new ArrayList<FileWrapper>();
        files.add(new FileWrapper("a.txt", 0, 5L, "/docs/a.txt", "0cc175b9c0f1b6a831c399e269772661", "11"));
        // One selection flag for the one file in the list.
        ShareData data = new ShareBuilder(screen).addItemType2().setFiles(files)
                .setSelected(new boolean[] {false}).build();
        FileShareController controller = new FileShareController(screen, data, null);
        // Dropping the intents started so far lets nextService find only the share intent that the
        // next call starts.
        shadowOf(app).clearStartedServices();

        // With option 2 and FROM_HOME, the controller is expected to start an ACTION_SHARE service
        // intent rather than send the request itself.
        controller.handleShareFile(2, BaseShareController.FROM_HOME);

        Intent intent = nextService("com.baidu.netdisA.ACTION_SHARE");
        assertNotNull(intent);
        // Flags 0 and start id 1. The request is made off the test thread, so the loop below waits
        // for up to 200 × 25 ms = 5 s.
        service.withIntent(intent).startCommand(0, 1);
        String request = null;
        for (int i = 0; i < 200 && request == null; i++) {
            Thread.sleep(25);
            request = server.request("/share/pset");
        }
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.startsWith("POST /share/pset"));
        // The selected file's path is sent as a JSON array in path_list.
        assertTrue(request, request.contains("path_list=[\"/docs/a.txt\"]"));
        assertTrue(request, request.contains("schannel=0"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is written from the main looper, so each round idles it before sleeping,
        // for up to 5 s.
        for (int i = 0; i < 200 && !clipboard.hasPrimaryClip(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("http://share.example/s/abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
