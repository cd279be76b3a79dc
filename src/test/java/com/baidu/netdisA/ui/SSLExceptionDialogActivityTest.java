/*
 * Robolectric test for the SSL error screen. It starts the screen through its static starter with
 * three string ids and builds it from the recorded intent. It checks the dialog's message, presses
 * the first button, then checks the dialog is closed and the screen finishing. After the button
 * press, a second start records nothing. The static sCanShow flag is shared across screens, and
 * tearDown sets it back to true so later tests can show the dialog.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.netdisA.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SSL error screen shows the title, message and button its starter names by string id; once
 * its button has been pressed no further one is started, and closing the dialog closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SSLExceptionDialogActivityTest {

    @After
    public void tearDown() {
        SSLExceptionDialogActivity.sCanShow = true;
    }

    @Test
    public void confirmingStopsFurtherSslDialogs() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The three ids name the title, the message and the button text.
        SSLExceptionDialogActivity.startSSLExceptionDialogActivity(caller, R.string.login_invalid_title,
                R.string.login_invalid_message, R.string.login_again);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);

        // Built from the recorded intent, so the screen receives the string ids its starter put
        // in.
        SSLExceptionDialogActivity screen = Robolectric.buildActivity(SSLExceptionDialogActivity.class, started)
                .setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.login_invalid_message),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        dialog.findViewById(R.id.dialog_first_btn).performClick();
        // Idling runs the dismissal and finish posted by the button.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());

        SSLExceptionDialogActivity.startSSLExceptionDialogActivity(caller, R.string.login_invalid_title,
                R.string.login_invalid_message, R.string.login_again);
        // After the button press the starter records nothing, so no second SSL screen opens.
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
