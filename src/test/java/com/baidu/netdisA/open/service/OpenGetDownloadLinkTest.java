/*
 * Tests OpenService's download-link path for another app. Each test installs a caller package
 * through OpenCaller, registers its callback on the bound service, then drives
 * NetdiskOpenActivity's presenter as the confirm button does. It then waits for the callback's
 * answer. The local server answers for both the pan and the PCS domain. Success must send a
 * filemetas POST for the picked paths and return each file with its link tagged with the caller's
 * app id. An errno reply must reach the caller as an error code, and the last test only reads the
 * manifest's exported flag.
 */
package com.baidu.netdisA.open.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.ui.open.NetdiskOpenActivity;
import com.baidu.netdisA.ui.open.NetdiskOpenFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Getting download links for another app: the app binds OpenService and registers its callback
 * with its enciphered identity; the links picked on NetdiskOpenActivity are asked of the pan host
 * and handed to that callback with the app's id.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenGetDownloadLinkTest {

    private static final String READER = "com.example.reader";

    private Context context;

    private LocalJsonServer server;

    private ServiceController<OpenService> service;

    /**
     * The callback fills this queue from whatever thread it runs on, and the test thread polls it;
     * a fresh queue comes with each test instance.
     */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Both domain keys point at the one local server, so requests to either host are recorded
        // there.
        server = new LocalJsonServer(NetworkConfig.KEY_PAN_DOMAIN, NetworkConfig.KEY_PCS_DOMAIN);
        RunningApplication.signIn("bduss-open", "4747", "opener");
        // The activity stack is static, so it is emptied before and after each test and screens
        // from an earlier test are left out.
        BaseActivity.getActivityStack().clear();
        service = Robolectric.buildService(OpenService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service, "jobManager");
        server.stop();
        BaseActivity.getActivityStack().clear();
    }

    /**
     * Opens the screen for session-9 with the GET_DLINK action and asks for links for the given
     * paths. It returns the first answer the callback gives, or fails once OpenCaller.answer gives
     * up.
     */
    private Object[] pick(CallbackParams params, String... paths) throws Exception {
        Intent intent = NetdiskOpenActivity.getIntent(context, null, "session-9", params)
                .setAction("com.baidu.netdisA.action.GET_DLINK");
        NetdiskOpenActivity screen = Robolectric.buildActivity(NetdiskOpenActivity.class, intent).setup().get();
        NetdiskOpenFragment list = (NetdiskOpenFragment) screen.getCurrentFragment();
        assertNotNull(list);
        // What the confirm button hands on for the files picked.
        list.mPresenter.requestDownloadLink("session-9", params, new ArrayList<String>(Arrays.asList(paths)));
        return OpenCaller.answer(answers);
    }

    @Test
    public void pickedFilesComeBackToTheCallerWithTheirLinks() throws Exception {
        server.reply = "{\"errno\":0,\"info\":[{\"path\":\"/music/a.mp3\",\"server_filename\":\"a.mp3\","
                + "\"dlink\":\"http://d.example/file/a\"}]}";
        // The caller is com.example.reader with app id app-77 and binder id binder-1; install must
        // come before register so the bind comes from the caller's uid.
        CallbackParams params = OpenCaller.install(context, READER, new byte[] {1, 2, 3, 4, 5}, "app-77", "binder-1");
        OpenCaller.register(service, params, answers);

        Object[] answer = pick(params, "/music/a.mp3");

        String request = server.requestStartingWith("POST /api/filemetas");
        assertNotNull(server.requests().toString(), request);
        // target carries the picked paths as a JSON array, and dlink=1 is sent with it.
        assertTrue(request, request.contains("target=[\"/music/a.mp3\"]"));
        assertTrue(request, request.contains("dlink=1"));
        // A success answer is {sessionId, source, files}: the session, the action the screen was
        // opened with, and the list of files.
        assertEquals("session-9", answer[0]);
        assertEquals("com.baidu.netdisA.action.GET_DLINK", answer[1]);
        @SuppressWarnings("unchecked")
        List<FileInfo> files = (List<FileInfo>) answer[2];
        assertEquals(1, files.size());
        assertEquals("/music/a.mp3", files.get(0).serverPath);
        // The link from the reply gains &open_app_id=app-77, the caller's app id.
        assertEquals("http://d.example/file/a&open_app_id=app-77", files.get(0).dlink);
    }

    @Test
    public void aServerRefusalReachesTheCallerAsAnError() throws Exception {
        // errno 5002 is a refusal, and no list or info comes back with it.
        server.reply = "{\"errno\":5002}";
        CallbackParams params = OpenCaller.install(context, READER, new byte[] {1, 2, 3, 4, 5}, "app-77", "binder-1");
        OpenCaller.register(service, params, answers);

        Object[] answer = pick(params, "/music/a.mp3");

        assertEquals("session-9", answer[0]);
        // An error answer is {sessionId, code}, so index 1 holds the code, here -3 for the
        // server's 5002.
        assertEquals(-3, answer[1]);
    }

    @Test
    public void otherAppsMayBindTheService() throws Exception {
        // the service checks each caller's uid and signature itself; the system lets other apps reach it
        assertTrue(context.getPackageManager().getServiceInfo(new ComponentName(context, OpenService.class), 0).exported);
    }
}
