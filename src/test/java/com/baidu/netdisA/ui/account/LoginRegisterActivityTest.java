/*
 * Checks LoginRegisterActivity against the passport web views it hosts. setUp sets the app
 * context, registers the account provider, initialises SapiAccountManager and clears the activity
 * stack. Each test builds the screen, submits a name and password on its login or register page
 * and idles the main looper so the callbacks run. It then checks AccountUtils, the screen's finish
 * and result, or the latest toast. The last test drives AccountErrorHandler through its dialog
 * twice around a second sign-in.
 */
package com.baidu.netdisA.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.SapiWebView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in on LoginRegisterActivity's login page (the passport page of the sign-in stand-in):
 * a good sign-in switches the app to that account and closes the screen; a refused one stays with
 * a message; the page's forgotten-password link opens ForgetPwdActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // Logging in asks the app service for the membership level; it needs the service class.
        RunningApplication.setServiceClass(Service.class);
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.CONTENT_AUTHORITY);
        // The passport manager gets a configuration before any SapiWebView page signs in or a
        // session is read.
        SapiAccountManager.getInstance().init(new SapiConfiguration.Builder(context).build());
        BaseActivity.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        BaseActivity.getActivityStack().clear();
    }

    private static SapiWebView loginPage(LoginRegisterActivity screen) {
        // The cast throws ClassCastException if the layout puts another view class under this id.
        SapiWebView page = (SapiWebView) screen.findViewById(R.id.webview);
        assertNotNull(page);
        return page;
    }

    @Test
    public void signingInSwitchesToTheAccountAndClosesTheScreen() {
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();

        loginPage(screen).submit("grace", "pw-1");
        // Without idling, the callbacks posted by submit would not have run and the sign-in would
        // not yet be visible.
        ShadowLooper.idleMainLooper();

        assertTrue(AccountUtils.getInstance().isLogin());
        // The app's uid and bduss must equal the passport session's values, which shows the app
        // switched to the account just signed in.
        assertEquals(SapiAccountManager.getInstance().getSession("uid"), AccountUtils.getInstance().getUid());
        assertEquals(SapiAccountManager.getInstance().getSession("bduss"), AccountUtils.getInstance().getBduss());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aRefusedSignInStaysWithTheFailureMessage() {
        // A first, good sign-in creates the account. Signing out of both the app and the passport
        // means the second attempt starts with nobody signed in, so isLogin afterwards reflects
        // only the refused attempt.
        LoginRegisterActivity first = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        loginPage(first).submit("heidi", "right");
        ShadowLooper.idleMainLooper();
        AccountUtils.getInstance().logout(context);
        SapiAccountManager.getInstance().logout();

        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        loginPage(screen).submit("heidi", "wrong");
        ShadowLooper.idleMainLooper();

        assertFalse(screen.isFinishing());
        assertFalse(AccountUtils.getInstance().isLogin());
        // The toast is the login_fail format string filled in with the passport's wrong-password
        // code.
        assertEquals(String.format(context.getString(R.string.login_fail), SapiAccountManager.ERROR_WRONG_PASSWORD),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theForgottenPasswordLinkOpensTheResetPage() {
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // The empty loop drains the intents started during setup, so the next intent read is the
        // one forgetPwd fires.
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }

        loginPage(screen).forgetPwd();

        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertNotNull(reset);
        assertEquals(ForgetPwdActivity.class.getName(), reset.getComponent().getClassName());
    }

    @Test
    public void registeringANewNameSignsInAndATakenNameIsRefused() {
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // The register page is a second SapiWebView in the same layout, found under its own id.
        SapiWebView register = (SapiWebView) screen.findViewById(R.id.register_web_page);
        assertNotNull(register);

        register.submit("judy", "new-pw");
        ShadowLooper.idleMainLooper();

        assertTrue(AccountUtils.getInstance().isLogin());
        assertEquals(SapiAccountManager.getInstance().getSession("uid"), AccountUtils.getInstance().getUid());
        assertTrue(screen.isFinishing());

        // After signing out of both sides, the same name is registered again. That attempt must be
        // refused with ERROR_USER_EXISTS, and the screen must stay open.
        AccountUtils.getInstance().logout(context);
        SapiAccountManager.getInstance().logout();
        LoginRegisterActivity again = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        ((SapiWebView) again.findViewById(R.id.register_web_page)).submit("judy", "other-pw");
        ShadowLooper.idleMainLooper();

        assertFalse(again.isFinishing());
        assertFalse(AccountUtils.getInstance().isLogin());
        assertEquals(String.format(context.getString(R.string.user_login_failure), SapiWebView.ERROR_USER_EXISTS),
                ShadowToast.getTextOfLatestToast());
    }

    /** Answers an expired session on a screen as the file list does, and presses the dialog's OK. */
    private static void expireSessionAndConfirm() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // handleErrorCode returns true when it takes the code. The dialog it shows is then
        // confirmed through its first button, and idling runs the sign-out that follows.
        assertTrue(new AccountErrorHandler().handleErrorCode(screen, -6));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signingInAgainAfterAnExpiredSessionLetsALaterExpiryAskAgain() {
        // reloginCount is static and survives across tests, so it is zeroed before this test
        // counts its own expiries.
        AccountErrorHandler.reloginCount = 0;
        loginPage(Robolectric.buildActivity(LoginRegisterActivity.class).setup().get()).submit("kim", "pw-k");
        ShadowLooper.idleMainLooper();
        expireSessionAndConfirm();
        assertFalse(AccountUtils.getInstance().isLogin());

        loginPage(Robolectric.buildActivity(LoginRegisterActivity.class).setup().get()).submit("kim", "pw-k");
        ShadowLooper.idleMainLooper();
        assertTrue(AccountUtils.getInstance().isLogin());
        // The second expiry of this run signs out again instead of waiting on the first relogin.
        expireSessionAndConfirm();
        assertFalse(AccountUtils.getInstance().isLogin());
    }
}
