/*
 * Opens the online devices screen twice in one signed-in session. The first instance must start a
 * device-list service request and show its helper dialog, which the Know button dismisses. The
 * second must show none until its right title button is pressed, which builds a new dialog.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The online devices screen asks the device service for the bound devices and explains itself
 * in a helper the first time only; its title bar's right button opens the helper again.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineDeviceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Signs out so that later tests in the process do not start signed in.
        AccountUtils.getInstance().logout(app);
    }

    @Test
    public void theHelperOpensByItselfOnlyTheFirstTime() {
        RunningApplication.signIn("device-bduss", "1004", "tester");
        // Removing this key makes the first screen count as the first time.
        PersonalConfigStore.getInstance().remove("online_device_new_tips");
        PersonalConfigStore.getInstance().commit();
        // Cleared so that the loop below sees only the services started by this screen.
        shadowOf(app).clearStartedServices();

        OnLineDeviceActivity first = Robolectric.buildActivity(OnLineDeviceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent list = null;
        Intent started;
        // Reads every started service; list keeps the last one with the device-list action.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.baidu.netdisA.ACTION_DEVICE_LIST".equals(started.getAction())) {
                list = started;
            }
        }
        assertNotNull(list);
        Dialog helper = ShadowDialog.getLatestDialog();
        assertNotNull(helper);
        assertTrue(helper.isShowing());
        // The shown dialog must be the very object the activity holds in mHelperDialog.
        assertSame(first.mHelperDialog, helper);
        helper.findViewById(R.id.btn_know).performClick();
        assertFalse(helper.isShowing());

        // The key is not reset before this, so this second instance must no longer count as the
        // first time.
        OnLineDeviceActivity second = Robolectric.buildActivity(OnLineDeviceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(second.mHelperDialog == null);
        second.onRightButtonClicked();
        assertNotNull(second.mHelperDialog);
        assertNotSame(helper, second.mHelperDialog);
        assertTrue(second.mHelperDialog.isShowing());
    }
}
