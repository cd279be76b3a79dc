/*
 * Walks the logout flow on the Me tab: a tap on logout must show a confirmation dialog, and that
 * dialog's first button must sign the account out, drop a stored personal setting, finish the
 * screen and start Navigate. The test stores one setting before the tap so that its removal can be
 * checked. It also drains the started-activity queue, so the only intent left afterwards is the
 * one logout starts.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Logging out from the Me tab: the confirmed dialog ends the session, clears the account's
 * settings, closes the screens and goes back to the start screen (Navigate).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutMeLogoutTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        RunningApplication.signIn("bduss-leaving", "4949", "leaver");
        BaseActivity.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        BaseActivity.getActivityStack().clear();
    }

    @Test
    public void confirmingLogoutEndsTheSessionAndGoesBackToTheStart() {
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // A known key is stored and committed first; finding it gone afterwards shows that the
        // account's settings were cleared.
        PersonalConfigStore.getInstance().putString("default_directory", "/leaver");
        PersonalConfigStore.getInstance().commit();
        while (shadowOf(me).getNextStartedActivity() != null) {
        }
        // Resets dialog tracking so getLatestDialog returns the logout confirmation rather than a
        // dialog shown during setup.
        ShadowDialog.reset();

        me.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Still signed in while the dialog is open: the tap on logout alone must not end the
        // session.
        assertTrue(AccountUtils.getInstance().isLogin());
        dialog.findViewById(R.id.dialog_first_btn).performClick();
        // Logout work posted to the main looper runs here; without idling, the session and
        // settings checks would run before it.
        ShadowLooper.idleMainLooper();

        assertFalse(AccountUtils.getInstance().isLogin());
        assertFalse(PersonalConfigStore.getInstance().hasKey("default_directory"));
        assertTrue(me.isFinishing());
        // Because the queue was drained, this is the first intent started after the tap.
        Intent start = shadowOf(me).getNextStartedActivity();
        assertNotNull(start);
        assertEquals(Navigate.class.getName(), start.getComponent().getClassName());
    }
}
