/*
 * Robolectric tests for what SafeBoxEnableListener starts when the safe box info refresh succeeds.
 * setUp signs in, registers the safe box content provider, clears the cached box state, and
 * attaches an AccountSecurityFragment to a FragmentActivity. storeBox writes a box info record
 * through SafeBoxFileDao and drops the loaded cache, so the next refresh reads that record. Each
 * test then checks which screen and request code the listener starts from the fragment.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.network.mode.UserInfoSafeBox;
import com.baidu.netdisA.safebox.storage.SafeBoxContentProvider;
import com.baidu.netdisA.safebox.storage.SafeBoxContract;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;
import com.baidu.netdisA.ui.cloudp2p.BindPhoneActivity;
import com.baidu.netdisA.ui.safebox.SetPasswdSafeBoxActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/**
 * The safe box item of the account security settings, once the safe box info is refreshed
 * (SafeBoxEnableListener): an enabled box opens its settings, a box without password is set up,
 * binding a phone first when the account has neither phone nor email.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxSetupFromSecuritySettingsTest {

    private static final String BDUSS = "bduss-box";

    private Application app;

    private FragmentActivity activity;

    private AccountSecurityFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Code that reads AppBuildInfo.packageName sees the test app's package.
        AppBuildInfo.packageName = app.getPackageName();
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn(BDUSS, "778", "boxer");
        // Registers the provider under its authority, so box info saved and read through
        // SafeBoxFileDao goes through it.
        Robolectric.setupContentProvider(SafeBoxContentProvider.class, SafeBoxContract.AUTHORITY);
        // The safe box state is cached across screens; start from a signed-in account without box.
        new SafeBoxManager().reset();

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new AccountSecurityFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the add now, so the fragment is attached before a listener starts screens from it.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private void storeBox(int initStatus, String mobile) throws Exception {
        // As the box query reply (/sbox/user/query) is read.
        UserInfoSafeBox info = new Gson().fromJson("{\"errno\":0,\"init\":" + initStatus + ",\"mobi\":\""
                + mobile + "\",\"dir\":\"/_pcs_.safebox\"}", UserInfoSafeBox.class);
        // Stored under the signed-in account's BDUSS. For example, storeBox(0, "138****0000")
        // records a box with init 0 and a phone, which leads to the password screen.
        new SafeBoxFileDao(BDUSS).saveUserInfo(app, info);
        // Dropping the loaded flag makes the next refresh read the record just saved, not the
        // cached state.
        new SafeBoxManager().resetLoaded();
    }

    @Test
    public void aBoxWithoutPasswordOrPhoneBindsAPhoneFirst() {
        // No box info was stored after the reset, so the account has neither phone nor email and
        // must bind a phone first.
        new SafeBoxEnableListener(fragment).onRefreshSuccess();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(BindPhoneActivity.class.getName(), started.intent.getComponent().getClassName());
        // 100 is the request code the bind phone screen is started with here.
        assertEquals(100, started.requestCode);
    }

    @Test
    public void aBoxWithoutPasswordButWithPhoneAsksForThePassword() throws Exception {
        storeBox(0, "138****0000");

        new SafeBoxEnableListener(fragment).onRefreshSuccess();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(SetPasswdSafeBoxActivity.class.getName(), started.intent.getComponent().getClassName());
        // 1000 is the request code of the password screen here.
        assertEquals(1000, started.requestCode);
    }

    @Test
    public void anEnabledBoxOpensItsSettings() throws Exception {
        storeBox(1, "138****0000");

        new SafeBoxEnableListener(fragment).onRefreshSuccess();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SettingChildActivity.class.getName(), started.getComponent().getClassName());
        // 6 in fragment_tag selects the settings page opened; the -1 default makes a missing extra
        // fail.
        assertEquals(6, started.getIntExtra("fragment_tag", -1));
    }

    @Test
    public void aBoxWhosePasswordWasClearedAsksForItAgain() throws Exception {
        storeBox(1, "138****0000");
        new SafeBoxEnableListener(fragment).onRefreshSuccess();
        assertEquals(SettingChildActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the box was reset elsewhere; the next refresh reads it without password
        storeBox(0, "138****0000");
        // A new listener after the second storeBox reads init 0 and starts the password screen
        // again.
        new SafeBoxEnableListener(fragment).onRefreshSuccess();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(SetPasswdSafeBoxActivity.class.getName(), started.intent.getComponent().getClassName());
    }
}
