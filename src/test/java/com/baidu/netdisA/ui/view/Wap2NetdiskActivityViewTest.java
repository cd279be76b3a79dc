package com.baidu.netdisA.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.security.ShadowURLHandler;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.wap.launch.IntentWapLaunchSource;
import com.baidu.netdisA.wap.launch.WapLauncher;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Saving a share opened from the mobile web page: a play link of the page opens this screen,
 * which looks up the shared file by its id in the share (share/list on the pan host, here a local
 * server) and shows its name and size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowURLHandler.class, instrumentedPackages = "com.baidu.netdisA.security")
public class Wap2NetdiskActivityViewTest {

    public static class LaunchScreen extends BaseActivity {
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
        shadowOf(app).grantPermissions(IPermission.PHONE_STORAGE_PERMISSIONS);
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    /**
     * Robolectric's ResultReceiver calls back on the sending thread; the screen's receiver gets
     * the answer on the main thread instead, as its Handler would give it.
     */
    private BlockingQueue<Object[]> answersFor(Intent request) {
        final ResultReceiver screenReceiver = request.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
        request.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answers.add(new Object[] {screenReceiver, resultCode, resultData});
            }
        });
        return answers;
    }

    private static void handOver(BlockingQueue<Object[]> answers) throws InterruptedException {
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        ((ResultReceiver) answer[0]).send((Integer) answer[1], (Bundle) answer[2]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPlayLinkOfTheWebPageShowsTheSharedFileFoundByItsId() throws Exception {
        LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baiduyun://pan/action.PLAY?uk=1001&shareid=2002&fsid=33&privateKey=k3y"));
        ((WapLauncher) launch.getService("wap_control_service")).launch(launch, new IntentWapLaunchSource(web));
        Intent opened = shadowOf(launch).getNextStartedActivity();
        assertEquals(Wap2NetdiskActivityView.class.getName(), opened.getComponent().getClassName());
        server.reply = "{\"errno\":0,\"list\":[{\"fs_id\":33,\"path\":\"/film.mp4\",\"server_filename\":\"film.mp4\","
                + "\"isdir\":0,\"size\":2048}]}";
        shadowOf(app).clearStartedServices();

        Wap2NetdiskActivityView screen = Robolectric.buildActivity(Wap2NetdiskActivityView.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent lookup = nextService("com.baidu.netdisA.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID");
        assertNotNull(lookup);
        BlockingQueue<Object[]> answers = answersFor(lookup);
        service.withIntent(lookup).startCommand(0, 1);
        handOver(answers);
        TextView name = (TextView) screen.findViewById(R.id.file_name_tv);
        String request = null;
        for (String sent : server.requests()) {
            if (sent.contains(" /share/list?")) {
                request = sent;
            }
        }
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("shareid=2002&uk=1001&fid=33&sekey=k3y&"));
        assertEquals("film.mp4", name.getText().toString());
    }
}
