/*
 * Opens the authenticator screen the way a partner app would, with the partner's package name as
 * an extra, and checks what happens when the genuineness check fails. The screen must show a
 * dialog whose message is the quit-app string and must leave mPresenter null. The account is
 * signed in during setUp, so the failure comes from the check and not from a missing sign-in.
 */
package com.baidu.netdisA.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Launch from a partner app: the screen first asks the genuineness check, which fails here, so
 * it warns that the app's signature is lost and hands the partner's request to no presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @Test
    public void aFailedGenuinenessCheckWarnsAndRoutesNothing() {
        Intent intent = new Intent(app, AuthenticatorActivity.class)
                .putExtra("com.baidu.netdisA.extra.PACKAGE", "com.example.partner");

        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
        // Idling the main looper lets posted work run, such as showing the dialog, before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // A null presenter means the partner's request was handed on nowhere.
        assertNull(activity.mPresenter);
        TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
        assertEquals(activity.getString(R.string.quit_app), message.getText().toString());
    }
}
