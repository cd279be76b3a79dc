/*
 * Drives SetPasswdSafeBoxActivity under Robolectric against a LocalJsonServer registered for the
 * pan host key. setUp prepares the app context, the request parameters, the server, a signed-in
 * account, an empty activity stack and a bound scheduler, and tearDown ends them again. Each test
 * calls enter to type both fields and tap OK. It then idles the main looper and reads which
 * requests reached the server.
 */
package com.baidu.netdisA.ui.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import java.util.List;

import org.robolectric.android.controller.ServiceController;
import com.baidu.netdisA.service.NetdiskService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Creating the safe box password on SetPasswdSafeBoxActivity: matching entries are sent to the
 * pan host through the application's scheduler, and the created box closes the screen with its
 * success flag; entries that differ send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswdSafeBoxActivityTest {

    /**
     * Records every request it receives; tests set its answer body through reply and look requests
     * up by their start.
     */
    private LocalJsonServer server;

    /**
     * Bound in setUp and ended in tearDown; the request started by tapping OK runs on it.
     */
    private ServiceController<com.baidu.netdisA.service.NetdiskService> scheduler;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer(NetworkConfig.KEY_PAN_DOMAIN);
        RunningApplication.signIn("bduss-newbox", "4646", "boxmaker");
        // Cleared here and again in tearDown, so screens from an earlier test do not stay on
        // BaseActivity's stack.
        BaseActivity.getActivityStack().clear();
        scheduler = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(scheduler);
        server.stop();
        BaseActivity.getActivityStack().clear();
    }

    private static SetPasswdSafeBoxActivity enter(String password, String confirmation) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        SetPasswdSafeBoxActivity screen = Robolectric.buildActivity(SetPasswdSafeBoxActivity.class).setup().get();
        ((PasswordEditText) screen.findViewById(R.id.passwd_edit_input)).getEditText().setText(password);
        ((PasswordEditText) screen.findViewById(R.id.confirm_password_edit)).getEditText().setText(confirmation);
        // The click returns at once; any request it starts completes later, which is why the
        // callers poll.
        screen.findViewById(R.id.btn_ok).performClick();
        return screen;
    }

    @Test
    public void matchingPasswordsCreateTheBoxAndCloseTheScreen() throws Exception {
        // An errno of 0 is the answer the init request gets.
        server.reply = "{\"errno\":0}";

        SetPasswdSafeBoxActivity screen = enter("Box-pass1", "Box-pass1");
        // Polls for at most 200 × 50 ms = 10 s and stops as soon as the screen finishes; idling
        // the main looper each round lets results posted back from the scheduler run.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        String request = server.requestStartingWith("POST /sbox/user/init");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("passwd=Box-pass1"));
        // The failure message carries the latest toast, which shows why the screen stayed open.
        assertTrue(server.requests() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent()
                .getBooleanExtra(SetPasswdSafeBoxActivity.EXTRA_SET_PASSWORD_SUCCESS, false));
    }

    @Test
    public void differentEntriesSendNothing() throws Exception {
        SetPasswdSafeBoxActivity screen = enter("Box-pass1", "Box-pass2");
        // A 300 ms wait and one idle give a request started by mistake time to arrive; the
        // "/sbox/" prefix covers every safe box call.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertNull(server.requestStartingWith("POST /sbox/"));
        assertFalse(screen.isFinishing());
    }
}
