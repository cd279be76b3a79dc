/*
 * Checks the captcha path of following a user, through the presenter and the app's service,
 * against a local JSON server that answers both the cloud p2p and pan hosts. The test calls run
 * once for each request the app sends, in the order it sends them: first the follow, then the
 * captcha fetch, then the repeated follow after the dialog's positive button. Each run sets the
 * one reply body the server gives, and requests filters what the server received by path. setUp
 * signs in and creates the service; tearDown ends it, stops the server and signs out.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Following a user when the server asks for a captcha: the follow reply's errno -19 opens the
 * verify code dialog, which fetches a captcha; the typed characters are sent with the captcha's
 * code in a second follow request, whose result reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFollowVerifyCodeTest {

    /**
     * Minimal activity that records each result code given to onAddFollowFinished, in order of
     * arrival, so the test can check both the code and that a refused first attempt added nothing.
     */
    public static class FollowScreen extends BaseActivity implements IAddFollowView {
        final List<Integer> finished = new ArrayList<Integer>();

        /** Kept as the app's screens keep theirs: its answers' receiver holds it only weakly. */
        final AddFollowPresenter presenter = new AddFollowPresenter(this);

        @Override
        public void onAddFollowFinished(int resultCode, Bundle resultData, long targetId) {
            finished.add(resultCode);
        }

        @Override
        public void onAddFollowCancel(long targetId) {
        }

        @Override
        public Activity getActivity() {
            return this;
        }
    }

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        // The application context and the common-parameter creator are global, so they are set
        // before the server and the service exist.
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // The follow goes to the cloud p2p host, the captcha to the pan host.
        server = new LocalJsonServer("cloud_p2p_domain", "pan_domain");
        // The image loader is a process-wide singleton that outlives each test, so it is
        // initialised only when no earlier test has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
        // Clears whatever services were recorded as started while signing in and creating the
        // service.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        // Reverses setUp: the service is ended, the server stopped and the account logged out.
        RunningApplication.end(service);
        server.stop();
        AccountUtils.getInstance().logout(app);
    }

    /** Runs the next request of this action with the given reply and hands its answer to the screen. */
    private void run(String action, String reply) throws Exception {
        // The server answers with whatever reply holds when a request arrives, so it is set before
        // the action runs.
        server.reply = reply;
        ServiceAnswers.run(service, action);
    }

    private List<String> requests(String path) {
        // Keeps the server's order, so index 0 is the first request to the path and index 1 the
        // second.
        List<String> found = new ArrayList<String>();
        for (String sent : server.requests()) {
            // The leading space means the path must follow a space in the recorded request, so it
            // does not match where it comes right after another character such as '/' or '='.
            if (sent.contains(" " + path)) {
                found.add(sent);
            }
        }
        return found;
    }

    @Test
    public void aFollowAskedForACaptchaIsSentAgainWithTheTypedCode() throws Exception {
        FollowScreen screen = Robolectric.buildActivity(FollowScreen.class).setup().get();
        // Target 77 is the value later expected as uk=77 in the repeated request.
        screen.presenter.addFollow(77L, "normal", "bob", null);

        // A reply of errno -19 with errno_captcha set must not end the follow: no result reaches
        // the screen, and a dialog is opened instead.
        run("com.baidu.netdisA.ACTION_ADD_FOLLOW", "{\"errno\":-19,\"errno_captcha\":1}");
        assertTrue(screen.finished.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // The captcha reply's vcode_str, v123, is the code that must later travel with the typed
        // characters.
        run("com.baidu.netdisA.ACTION_GET_CAPTCHA",
                "{\"errno\":0,\"vcode_str\":\"v123\",\"vcode_img\":\"http://127.0.0.1:1/captcha.png\"}");
        // The request text doubles as the failure message, so a failed check shows what was
        // actually sent.
        assertTrue(requests("/api/getcaptcha").get(0), requests("/api/getcaptcha").get(0).contains("prod=mbox"));

        ((EditText) dialog.findViewById(R.id.verify_code_input)).setText("ab12");
        // Idling the main looper lets the click's posted work run before the second follow is
        // answered.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        run("com.baidu.netdisA.ACTION_ADD_FOLLOW", "{\"errno\":0}");

        // Index 1 is the repeated follow, which must carry the target, the captcha's code and the
        // typed text; index 0 was the one refused with -19.
        String again = requests("/mbox/relation/addfollow").get(1);
        assertTrue(again, again.contains("uk=77"));
        assertTrue(again, again.contains("vcode=v123"));
        assertTrue(again, again.contains("input=ab12"));
        // Exactly one result, code 1, reaches the screen; the refused first attempt added none.
        assertEquals("[1]", screen.finished.toString());
    }
}
