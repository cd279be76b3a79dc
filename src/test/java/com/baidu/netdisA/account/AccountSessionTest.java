/*
 * Signs in through SapiWebView's login form, then passes the passport session to AccountUtils and
 * reads the stored account rows back through AccountDao. Provider writes are not in place when
 * login or setVipState returns, so each check first polls with waitFor. One test shows a wrong
 * password reports ERROR_WRONG_PASSWORD and leaves the passport signed out. Another sets and then
 * clears a lock code and checks that the enabled flag, the stored code and checkWeakPass follow.
 */
package com.baidu.netdisA.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountDao;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sign-in through the passport stand-in, the session kept by AccountUtils in the account provider,
 * and the coded lock that AccountUtils keeps under its vip / svip names.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

    private Context context;

    /**
     * Single-element arrays let the anonymous listener record its outcome in a field the test
     * methods then read.
     */
    private final boolean[] signedIn = new boolean[1];

    /**
     * Holds the result code of the last onFailed call. It stays 0 if no failure was reported.
     */
    private final int[] failure = new int[1];

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // Logging in asks the app service for the membership level; it needs the service class.
        RunningApplication.setServiceClass(Service.class);
        // The account provider the manifest registers.
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.CONTENT_AUTHORITY);
        // As NetDiskApplication sets up the passport.
        SapiAccountManager.getInstance().init(new SapiConfiguration.Builder(context).build());
    }

    /** The login page's form, as LoginWebViewManager loads it; the result goes to the listener. */
    private void submitLogin(String user, String password) {
        SapiWebView webView = new SapiWebView(context);
        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                signedIn[0] = true;
            }

            @Override
            public void onFailed(int resultCode, String resultMsg) {
                failure[0] = resultCode;
            }
        });
        // The login page is loaded before the form is submitted. Idling the main looper afterwards
        // delivers any listener callback posted there, so signedIn or failure is set before this
        // method returns.
        webView.loadLogin(null);
        webView.submit(user, password);
        ShadowLooper.idleMainLooper();
    }

    /** What LoginRegisterActivity.saveLoginInfo builds from the passport session. */
    private AuthBean sessionBean() {
        // Copies the passport session's bduss, uid and displayname into the bean. It only has
        // values after a successful submitLogin.
        AuthBean bean = new AuthBean();
        bean.bduss = SapiAccountManager.getInstance().getSession("bduss");
        bean.bduid = SapiAccountManager.getInstance().getSession("uid");
        bean.passportUname = SapiAccountManager.getInstance().getSession("displayname");
        return bean;
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 20 ms each round, so about 2 s
     * plus idle time. On timeout it returns without failing, and the assertions that follow report
     * the problem.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void signingInKeepsTheSessionInTheAccountProvider() throws Exception {
        submitLogin("alice", "secret");
        assertTrue(signedIn[0]);

        AuthBean bean = sessionBean();
        AccountUtils.getInstance().login(bean, false);

        assertTrue(AccountUtils.getInstance().isLogin());
        assertEquals(bean.bduid, AccountUtils.getInstance().getUid());
        assertEquals(bean.bduss, AccountUtils.getInstance().getBduss());
        // The account row is written to the provider and marked as the current login.
        final AccountDao dao = new AccountDao();
        // Waits until the provider holds at least one account row. The exact-count check below
        // then requires that the login wrote one row, not two.
        waitFor(() -> {
            Cursor c = dao.queryAccountList();
            try {
                return c != null && c.getCount() > 0;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        });
        Cursor cursor = dao.queryAccountList();
        assertNotNull(cursor);
        try {
            assertEquals(1, cursor.getCount());
        } finally {
            cursor.close();
        }

        AccountUtils.getInstance().logout(context);
        assertFalse(AccountUtils.getInstance().isLogin());
    }

    @Test
    public void aWrongPasswordDoesNotSignIn() {
        // A correct sign-in as bob comes first. Logging the passport out and clearing the flag
        // leaves only the second attempt's outcome in signedIn and failure.
        submitLogin("bob", "right");
        SapiAccountManager.getInstance().logout();
        signedIn[0] = false;

        submitLogin("bob", "wrong");

        assertFalse(signedIn[0]);
        assertEquals(SapiAccountManager.ERROR_WRONG_PASSWORD, failure[0]);
        assertFalse(SapiAccountManager.getInstance().isLogin());
    }

    @Test
    public void theCodedLockIsStoredInTheLockColumns() throws Exception {
        submitLogin("carol", "pw");
        final AccountUtils account = AccountUtils.getInstance();
        account.login(sessionBean(), false);
        final String uid = account.getUid();
        final AccountDao dao = new AccountDao();
        // The lock code is only set once this uid's user-info row exists in the provider.
        waitFor(() -> {
            Cursor c = dao.queryUserInfo(uid);
            try {
                return c != null && c.getCount() > 0;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        });

        // Setting a code (svip name) stores it encoded and turns the lock on (vip name).
        account.setVipState("1357");
        // After setting code 1357, both isVip and isSvip report true. checkWeakPass accepts 1357
        // and rejects 0000, so it compares against the stored code rather than accepting any
        // value.
        waitFor(() -> dao.hasLockPassword(uid));
        assertTrue(account.isVip());
        assertTrue(account.isSvip());
        assertTrue(dao.isLockPasswordEnabled(uid));
        assertTrue(account.checkWeakPass("1357"));
        assertFalse(account.checkWeakPass("0000"));

        // Closing the lock clears the stored code as well.
        account.setVip(false);
        // setVip(false) is followed by a wait until the enabled flag clears. The stored code must
        // be gone too, so checkWeakPass now rejects 1357.
        waitFor(() -> !dao.isLockPasswordEnabled(uid));
        assertFalse(dao.isLockPasswordEnabled(uid));
        assertFalse(dao.hasLockPassword(uid));
        assertFalse(account.checkWeakPass("1357"));
        assertFalse(account.isSvip());
    }
}
