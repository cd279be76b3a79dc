/*
 * Checks two ways into the share link screen. One is a web link parsed by WebLinks.open, the other
 * an app package name given to the launcher. setUp installs the test application as the static
 * context and sets the common request parameter creator. It then starts a local JSON server for
 * "pan_domain", signs in a test account and creates NetdiskService, and tearDown ends that service
 * and stops the server. The first test runs the screen's share-list command through the service
 * and checks the query against a canned reply. The second reads the launched intent's extras.
 */
package com.baidu.netdisA.module.sharelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.wap.launch.WapLaunchFactory;
import com.baidu.netdisA.wap.launch.WapLauncher;
import com.baidu.netdisA.wap.launch.WebLinks;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Web hand-off: a yundownload:// link of the mobile web page, once the launch screen hands it to
 * its WapLauncher, opens the share link screen, which lists the share from the pan host (here a
 * local server) and shows its files.
 */
@RunWith(RobolectricTestRunner.class)
public class WapShareLinkHandOffTest {

    private Application app;

    private LocalJsonServer server;

    /**
     * Created fresh in setUp for each test; the share-list command is run through it, and tearDown
     * ends it before the server stops.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Installs the provider of common request parameters before the service or any screen is
        // built.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void aDownloadLinkOfTheWebPageOpensTheShareAndListsIt() throws Exception {
        // The link's path gives the mode action.DOWNLOAD and its query gives uk 1001, shareid 2002
        // and privateKey k3y; the request checks below look for these as shareid, uk and sekey.
        Intent opened = WebLinks.open("yundownload://pan/action.DOWNLOAD?uk=1001&shareid=2002&privateKey=k3y");
        assertEquals(ShareLinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("action.DOWNLOAD", opened.getStringExtra(ShareLinkActivity.KEY_MODE));
        // Drops the services recorded so far, so what is recorded after this comes from the screen
        // built below.
        shadowOf(app).clearStartedServices();
        // Canned answer with one file b.txt and one directory photos, so the screen's list should
        // end with 2 entries.
        server.reply = "{\"errno\":0,\"list\":[{\"fs_id\":1,\"path\":\"/b.txt\",\"server_filename\":\"b.txt\","
                + "\"isdir\":0,\"size\":3},{\"fs_id\":2,\"path\":\"/photos\",\"server_filename\":\"photos\","
                + "\"isdir\":1}]}";
        ShareLinkActivity screen = Robolectric.buildActivity(ShareLinkActivity.class, opened).setup().get();

        // Runs the share-list command the screen asked for through the service, which sends the
        // list request to the local server.
        ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_SHARE_LIST");
        String request = server.request("/share/list");
        assertNotNull(server.requests().toString(), request);
        // The share id and uk lead the query in that order; the private key travels separately as
        // sekey.
        assertTrue(request, request.startsWith("GET /share/list?shareid=2002&uk=1001&"));
        assertTrue(request, request.contains("sekey=k3y"));
        assertNotNull(screen.mMutilShareFileFragment);
        // The file and the directory both count, so 2 entries rather than 1.
        assertEquals(2, screen.mMutilShareFileFragment.mFiles.size());
    }

    @Test
    public void aPackageNamedForAPrivateShareWhoseKeyEndsInALetterOpensTheShare() {
        WebLinks.LaunchScreen launch = Robolectric.buildActivity(WebLinks.LaunchScreen.class).setup().get();
        // The launch screen hands out its WapLauncher through getService under the name
        // wap_control_service.
        WapLauncher launcher = (WapLauncher) launch.getService("wap_control_service");
        // The package name splits on underscores into share id 2002, uk 1001 and key k3ya; only
        // the .apk suffix is cut, so the key keeps its trailing letter a.
        launcher.launch(launch, new WapLaunchFactory("BaiduYun_2002_1001_k3ya.apk"));
        Intent opened = shadowOf(launch).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ShareLinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2002", opened.getStringExtra("shareId"));
        assertEquals("k3ya", opened.getStringExtra(ShareLinkActivity.KEY_PRIVATEKEY));
    }
}
