/*
 * Refreshes the recommended apps for unknown file types against a local server standing in for the
 * recommend host. AppRecommendOpener.refreshRecommendations only starts a service intent, so the
 * test runs that intent on the service itself and polls the DAO until the pdf type gets an open
 * type. It then checks that a POST carrying appid reached openapp/support/list and that the one
 * app in the reply is stored under both of its types. The reply lists the types as "doc,PDF", and
 * the lookup by "pdf" returning 3 shows that a type sent in capitals is found by its lower-case
 * name.
 */
package com.baidu.netdisA.ui.preview.apprecommend.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.preview.apprecommend.network.model.AppRecommendItem;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendDao;
import com.baidu.netdisA.service.NetdiskService;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Recommending an app for an unknown type: the recommend dialog's opener refreshes the list of
 * apps (openapp/support/list on the recommend host, here a local server) and the apps are stored
 * by the file types they open.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendListTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("app_recommend_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void theRecommendedAppsAreFetchedAndStoredByTheTypesTheyOpen() throws Exception {
        // The fields map onto the stored item: id becomes appId, dl_url downloadUrl, pkg_name
        // packageName, and open_type 3 the open type read back below.
        server.reply = "{\"errno\":0,\"list\":[{\"id\":7,\"file_types\":\"doc,PDF\",\"dl_url\":\"http://apps.example/r.apk\","
                + "\"icon_url\":\"http://apps.example/r.png\",\"open_type\":3,\"pkg_name\":\"com.example.reader\","
                + "\"sort\":1,\"title\":\"Reader\",\"version_code\":5,\"version_name\":\"1.5\"}]}";
        // Clearing first means nextService finds the refresh intent and not one started during
        // setUp.
        shadowOf(app).clearStartedServices();

        new AppRecommendOpener(null).refreshRecommendations();

        Intent intent = nextService("com.baidu.netdisA.app_recommend.action.ACTION_GET_RECOMMEND_APP_LIST");
        assertNotNull(intent);
        // startCommand hands the intent to the service, which sends the request off the test
        // thread, hence the polling that follows.
        service.withIntent(intent).startCommand(0, 1);
        AppRecommendDao dao = new AppRecommendDao();
        // getOpenType returns -1 until a row for the type exists; 200 rounds of 25 ms wait about
        // five seconds.
        for (int i = 0; i < 200 && dao.getOpenType("pdf") == -1; i++) {
            Thread.sleep(25);
        }
        String request = server.lastRequest("/api/openapp/support/list");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.startsWith("POST"));
        assertTrue(request, request.contains("appid="));
        assertEquals(3, dao.getOpenType("pdf"));
        // Looks up apps by open type 3 and the file type "doc", so a match proves both the type
        // list and the open type were stored.
        ArrayList<AppRecommendItem> apps = dao.queryRecommends(3, "doc");
        assertEquals(1, apps.size());
        assertEquals("com.example.reader", apps.get(0).packageName);
        assertEquals("http://apps.example/r.apk", apps.get(0).downloadUrl);
        assertEquals(7, apps.get(0).appId);
    }
}
