/*
 * Tests the password pages with a helper that signs in on a fresh SapiWebView and reports the
 * outcome through a one-slot array written by its listener. The change test signs a user in on
 * both the passport and the app, submits a new password on ModifyPwdActivity's page, and expects
 * the app signed out, the old password refused and the new one accepted. The reset test submits a
 * new password on ForgetPwdActivity's page and expects the page to finish and the new password to
 * sign in.
 */
package com.baidu.netdisA.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Changing the password (ModifyPwdActivity) and resetting a forgotten one (ForgetPwdActivity)
 * through the passport pages of the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordPagesTest {

    private Context context;

    /**
     * The anonymous listener cannot assign a local variable, so it writes into this slot. Each
     * signIn resets it to 0, which is also what is returned when neither callback runs.
     */
    private final int[] result = new int[1];

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // Logging in asks the app service for the membership level; it needs the service class.
        RunningApplication.setServiceClass(Service.class);
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.CONTENT_AUTHORITY);
        SapiAccountManager.getInstance().init(new SapiConfiguration.Builder(context).build());
        BaseActivity.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        BaseActivity.getActivityStack().clear();
    }

    /** The login page's form; 1 on success, else the passport's error code. */
    private int signIn(String user, String password) {
        result[0] = 0;
        SapiWebView webView = new SapiWebView(context);
        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                result[0] = 1;
            }

            @Override
            public void onFailed(int resultCode, String resultMsg) {
                result[0] = resultCode;
            }
        });
        webView.loadLogin(null);
        webView.submit(user, password);
        // Idling runs the listener callbacks before the slot is read.
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    @Test
    public void changingThePasswordSignsOutAndTheNewPasswordHolds() {
        assertEquals(1, signIn("dave", "old-pw"));
        // Passes the passport session's bduss and uid into the app's sign-in, so both sides hold
        // the same account before the change.
        RunningApplication.signIn(SapiAccountManager.getInstance().getSession("bduss"), SapiAccountManager.getInstance().getSession("uid"), "dave");

        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        SapiWebView page = (SapiWebView) screen.findViewById(R.id.web_view_container);
        page.submit("dave", "new-pw");
        ShadowLooper.idleMainLooper();

        assertFalse(AccountUtils.getInstance().isLogin());
        // Any value other than 1 counts as refused, whether it is a passport error code or 0
        // because no callback ran.
        assertTrue(signIn("dave", "old-pw") != 1);
        assertEquals(1, signIn("dave", "new-pw"));
    }

    @Test
    public void resettingAForgottenPasswordClosesThePage() {
        assertEquals(1, signIn("erin", "lost-pw"));

        ForgetPwdActivity screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        SapiWebView page = (SapiWebView) screen.findViewById(R.id.web_view_container);
        page.submit("erin", "found-pw");

        // isFinishing is checked without idling the looper, so the page must finish within submit
        // itself.
        assertTrue(screen.isFinishing());
        assertEquals(1, signIn("erin", "found-pw"));
    }
}
