/*
 * Sets up a signed-in account whose safe box info, with a masked mail and phone, is stored through
 * SafeBoxFileDao, then opens ForgetPasswdSelectActivity and clicks the mail row. The intent that
 * click starts is used to build SafeBoxPasswdWebViewActivity, whose web fragment must carry the
 * pan host's reset address. Feeding the success address to its web client must finish the page.
 * The content provider is registered before the box info is saved, and the server is stopped after
 * each test.
 */
package com.baidu.netdisA.ui.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.network.mode.UserInfoSafeBox;
import com.baidu.netdisA.safebox.storage.SafeBoxContentProvider;
import com.baidu.netdisA.safebox.storage.SafeBoxContract;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.NetDiskWebView;
import com.google.gson.Gson;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A forgotten safe box password: ForgetPasswdSelectActivity offers the box's mail and phone, the
 * mail row opens the reset page of the pan host, and the page's success address closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxForgotPasswordTest {

    private static final String BDUSS = "bduss-forgot";

    private Application app;

    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        AppBuildInfo.packageName = app.getPackageName();
        // Sign-in starts the app service, so a service class must be set first.
        RunningApplication.setServiceClass(Service.class);
        server = new LocalJsonServer(NetworkConfig.KEY_PAN_DOMAIN);
        RunningApplication.signIn(BDUSS, "5050", "forgetful");
        // Registers the safe box provider under SafeBoxContract.AUTHORITY so that safe box storage
        // resolves in the test before the info below is saved.
        Robolectric.setupContentProvider(SafeBoxContentProvider.class, SafeBoxContract.AUTHORITY);
        // Clears box state left from earlier runs before the info is saved.
        new SafeBoxManager().reset();
        // As the box query reply (/sbox/user/query) is kept.
        UserInfoSafeBox info = new Gson().fromJson("{\"errno\":0,\"init\":1,\"mobi\":\"138****0000\","
                + "\"mail\":\"f***@mail.example\",\"dir\":\"/_pcs_.safebox\"}", UserInfoSafeBox.class);
        // Kept under this test's BDUSS, the same one used for sign-in.
        new SafeBoxFileDao(BDUSS).saveUserInfo(app, info);
        new SafeBoxManager().resetLoaded();
        BaseActivity.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        server.stop();
        BaseActivity.getActivityStack().clear();
    }

    @Test
    public void theMailRowOpensTheResetPageWhoseSuccessClosesIt() {
        // Both rows should show, since the saved info has both a mobi and a mail value.
        ForgetPasswdSelectActivity select = Robolectric.buildActivity(ForgetPasswdSelectActivity.class).setup().get();
        assertEquals(View.VISIBLE, select.findViewById(R.id.email_select_layout).getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.mobile_select_layout).getVisibility());

        select.findViewById(R.id.email_select_layout).performClick();

        // Choosing a row finishes the select screen as it starts the next one.
        assertTrue(select.isFinishing());
        Intent started = shadowOf(select).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SafeBoxPasswdWebViewActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the page gets the same extras the select screen put
        // in.
        SafeBoxPasswdWebViewActivity page = Robolectric.buildActivity(SafeBoxPasswdWebViewActivity.class, started)
                .setup().get();
        Fragment web = page.getSupportFragmentManager().findFragmentByTag("BaseWebViewFragment");
        assertNotNull(web);
        // The page address uses plain http, the local server's host and infotype=mail for the mail
        // row.
        assertEquals("http://" + server.host() + "/wap/sbox/forgetpwd?infotype=mail",
                web.getArguments().getString("extra_url"));

        // The reset page reports success by going to its own scheme.
        NetDiskWebView view = ((BaseWebViewFragment) web).getWebView();
        // Must be the safe box client, because the success check below goes through it.
        assertTrue(view.getWebViewClient() instanceof SafeBoxWebViewClient);
        view.getWebViewClient().shouldOverrideUrlLoading(view, SafeBoxPasswdWebViewActivity.FORGET_PASS_WORD_SUCCESS);
        // The success address finishes the page directly, without loading anything.
        assertTrue(page.isFinishing());
    }
}
