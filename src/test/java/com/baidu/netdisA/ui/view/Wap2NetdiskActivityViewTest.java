/*
 * Checks that a play link from the mobile web page opens the save-share screen, that the screen's
 * share lookup sends the link's share id, uk, file id and key to share/list, and that it shows the
 * file name from the reply. Setup signs in, points pan_domain at a local JSON server, grants the
 * storage permissions and creates the NetdiskService. The test then opens the link, builds the
 * screen from the resulting intent and runs the service action the screen started by hand, so the
 * reply reaches the screen. Teardown ends the service and then stops the server.
 */
package com.baidu.netdisA.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.service.NetdiskService;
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
 * Saving a share opened from the mobile web page: a play link of the page opens this screen,
 * which looks up the shared file by its id in the share (share/list on the pan host, here a local
 * server) and shows its name and size.
 */
@RunWith(RobolectricTestRunner.class)
public class Wap2NetdiskActivityViewTest {

    /**
     * The application the test runs in, also stored in BaseApplication.appContext for app code
     * that reads the context statically.
     */
    private Application app;

    /**
     * Answers for the host configured under pan_domain; its reply field is the body it returns,
     * and request(...) finds what was asked.
     */
    private LocalJsonServer server;

    /**
     * Created in setUp but only run when ServiceAnswers.run hands it the screen's lookup intent.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Installs the provider of common request parameters before any request is built.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Grants the storage permissions up front, as if the user had allowed them.
        shadowOf(app).grantPermissions(IPermission.PHONE_STORAGE_PERMISSIONS);
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // The service is ended before the server stops.
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void aPlayLinkOfTheWebPageShowsTheSharedFileFoundByItsId() throws Exception {
        // The link carries uk 1001, shareid 2002, fsid 33 and privateKey k3y; the same values are
        // checked in the request below.
        Intent opened = WebLinks.open("baiduyun://pan/action.PLAY?uk=1001&shareid=2002&fsid=33&privateKey=k3y");
        assertEquals(Wap2NetdiskActivityView.class.getName(), opened.getComponent().getClassName());
        // One file whose fs_id 33 matches the link's fsid, prepared before the screen can ask.
        server.reply = "{\"errno\":0,\"list\":[{\"fs_id\":33,\"path\":\"/film.mp4\",\"server_filename\":\"film.mp4\","
                + "\"isdir\":0,\"size\":2048}]}";
        // Clears earlier started services, so only intents started by the screen are left to run.
        shadowOf(app).clearStartedServices();

        Wap2NetdiskActivityView screen = Robolectric.buildActivity(Wap2NetdiskActivityView.class, opened).setup().get();
        // Runs the work the screen posted while starting, including the start of its lookup.
        shadowOf(Looper.getMainLooper()).idle();

        ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID");
        TextView name = (TextView) screen.findViewById(R.id.file_name_tv);
        String request = server.request("/share/list");
        assertNotNull(server.requests().toString(), request);
        // The link's fsid 33 goes out as fid=33 and privateKey k3y as sekey=k3y; the trailing &
        // shows more parameters follow.
        assertTrue(request, request.contains("shareid=2002&uk=1001&fid=33&sekey=k3y&"));
        assertEquals("film.mp4", name.getText().toString());
    }
}
