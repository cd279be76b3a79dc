/*
 * Drives the cloud files screen against a local server and checks how it answers two error replies
 * to its root listing. A ban errno leads, through the dialog's first button, to the appeal screen
 * holding the appeal page URL. An expired-session errno signs the user out, finishes the screen
 * and opens Navigate. setUp signs in, registers the request parameter creator and creates the
 * local server and the service; tearDown ends both. Each test sets the server's reply before
 * building the screen, and listRootAndAnswer then finds the listing intent the screen started,
 * runs it on the service with a recording receiver, and polls for the dialog.
 */
package com.baidu.netdisA.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.Navigate;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A server ban met while listing the cloud files: the file tab's request comes back with a ban
 * errno, the screen shows the ban dialog, and its appeal button opens ServerBanAppealActivity on
 * the appeal page of the pan host.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerBanFromFileListTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sets the static application context first, so code that reads BaseApplication.appContext
        // in the steps below gets the Robolectric application.
        BaseApplication.appContext = app;
        // Let the application's own start work end first; it shares the databases with the job.
        RunningApplication.settle();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // One server for both domain keys; the appeal test expects the appeal page on
        // server.host(), so the pan domain has to lead here.
        server = new LocalJsonServer(NetworkConfig.KEY_PAN_DOMAIN, NetworkConfig.KEY_PCS_DOMAIN);
        RunningApplication.signIn("bduss-banned", "4545", "banned");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the static activity stack so screens left by an earlier test do not count here;
        // tearDown clears it again for the next test.
        BaseActivity.getActivityStack().clear();
        // Only created: a command runs only when a test hands an intent to
        // withIntent(...).startCommand.
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
        BaseActivity.getActivityStack().clear();
    }

    /**
     * Opens the cloud files tab and runs its folder listing on the app service against the local
     * server; returns the dialog the tab shows for the answer.
     */
    private Dialog listRootAndAnswer() throws Exception {
        Intent listing = null;
        Intent started;
        // Drains every recorded service start; the last listing start that carries a result
        // receiver is kept, since a start without a receiver has no way to answer the screen.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST".equals(started.getAction())
                    && started.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER") != null) {
                listing = started;
            }
        }
        assertNotNull(listing);
        // Reset here so getLatestDialog below can only return a dialog shown in answer to this
        // listing, not one from the screen's setup.
        ShadowDialog.reset();

        final ResultReceiver screenReceiver =
                listing.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        // The wrapper forwards each result to the screen's own receiver first, then records the
        // code and error as text so the dialog assertion's message shows what came back.
        listing.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                screenReceiver.send(resultCode, resultData);
                results.add(resultCode + " " + resultData.get("com.baidu.netdisA.ERROR"));
            }
        });
        // The result is sent from another thread, which is why a polling loop follows instead of a
        // single check.
        service.withIntent(listing).startCommand(0, 1);
        Dialog dialog = null;
        // Up to 600 rounds of 50 ms, about 30 s; each round idles the main looper so the forwarded
        // result reaches the screen and it can show its dialog.
        for (int i = 0; i < 600 && dialog == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        // The listing must have reached the server as a GET of /api/list for the root directory.
        String request = server.requestStartingWith("GET /api/list?");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("dir=/"));
        assertNotNull("no dialog; results " + results, dialog);
        return dialog;
    }

    @Test
    public void aBannedListingShowsTheBanDialogWhoseAppealOpensTheAppealPage() throws Exception {
        // Ban errno 9100; the appeal screen must later get this same number as EXTRA_BAN_CODE.
        server.reply = "{\"errno\":9100,\"errmsg\":\"account banned\",\"request_id\":1}";
        MyNetdiskActivity screen = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        Dialog dialog = listRootAndAnswer();
        assertTrue(dialog.isShowing());

        // In the ban dialog the first button is the one that starts the appeal screen.
        dialog.findViewById(R.id.dialog_first_btn).performClick();

        Intent appeal = shadowOf(screen).getNextStartedActivity();
        // Skips other activities the screen started, such as during setup, until the appeal
        // screen's intent or the end of the queue.
        while (appeal != null && !ServerBanAppealActivity.class.getName().equals(appeal.getComponent().getClassName())) {
            appeal = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(appeal);
        assertEquals(9100, appeal.getIntExtra(ServerBanAppealActivity.EXTRA_BAN_CODE, 0));
        ServerBanAppealActivity page = Robolectric.buildActivity(ServerBanAppealActivity.class, appeal)
                .setup().get();
        Fragment web = page.getSupportFragmentManager().findFragmentByTag("BaseWebViewFragment");
        assertNotNull(web);
        // The appeal page is expected on the local server's host, the host the pan domain resolves
        // to in this test.
        assertEquals("http://" + server.host() + "/wap/appeal?from=android",
                web.getArguments().getString("extra_url"));
    }


    @Test
    public void anExpiredSessionAsksToSignInAgainAndGoesBackToTheStart() throws Exception {
        // The -6 reply is the one this test treats as an expired session.
        server.reply = "{\"errno\":-6,\"request_id\":2}";
        // Static count reset so a value left by an earlier test in the same process does not carry
        // over into this one.
        AccountErrorHandler.reloginCount = 0;
        MyNetdiskActivity screen = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        Dialog dialog = listRootAndAnswer();
        assertTrue(dialog.isShowing());
        // Still signed in while the dialog shows; the sign-out must come only from the button
        // click.
        assertTrue(AccountUtils.getInstance().isLogin());

        dialog.findViewById(R.id.dialog_first_btn).performClick();
        // Runs what the click posted to the main looper before the sign-out and finish are
        // checked.
        ShadowLooper.idleMainLooper();

        assertFalse(AccountUtils.getInstance().isLogin());
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Skips other started activities until the one for Navigate, the start screen.
        while (next != null && !Navigate.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
