/*
 * Checks under Robolectric that the login and secret-verify dialogs, once shown, find their views
 * by resource name, send button clicks on to the listeners given to them, and switch the password
 * field's masking from a checkbox. Each test gets a fresh activity from setUp and finds views
 * through id(), so a renamed id in a layout fails here.
 */
package com.baidu.devicesecurity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The device security dialogs find their layout and views by name (getIdentifier), so these run
 * them against the app's resources: dialog_login and dialog_closefunction.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSecurityDialogLayoutTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private int id(String name) {
        // getIdentifier gives 0 when the package has no id of that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void loginDialogButtonsReachTheirListeners() {
        final List<Integer> clicks = new ArrayList<Integer>();
        DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        LoginDialog dialog = new LoginDialog(activity);
        // Both buttons share one listener, so the order of the recorded which values alone tells
        // which button was clicked.
        dialog.setPositiveButton(record);
        dialog.setNegativeButton(record);
        dialog.show();

        // The standard dialog button names button1 and button2 are looked up in the app's own
        // package, not android's.
        Button positive = (Button) dialog.findViewById(id("button1"));
        Button negative = (Button) dialog.findViewById(id("button2"));
        assertNotNull(positive);
        assertNotNull(negative);
        positive.performClick();
        negative.performClick();

        // Clicking positive then negative records [BUTTON_POSITIVE, BUTTON_NEGATIVE], that is [-1,
        // -2].
        assertEquals(2, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(1));
    }

    @Test
    public void loginDialogClickWithoutListenerDoesNothing() {
        LoginDialog dialog = new LoginDialog(activity);
        dialog.show();
        // performClick is true only when the button has a click handler, so the dialog wires one
        // even with no listener given, and clicking it does not throw.
        assertTrue(((Button) dialog.findViewById(id("button1"))).performClick());
    }

    @Test
    public void showPasswordBoxTogglesMasking() {
        SecreteVerifyDialog dialog = new SecreteVerifyDialog(activity, 0);
        dialog.show();
        EditText password = (EditText) dialog.findViewById(id("et_password"));
        CheckBox show = (CheckBox) dialog.findViewById(id("checkbox_showpassword"));

        // setChecked fires the box's change listener: checked gives 1 | 0x90 = 0x91, and unchecked
        // gives 1 | 0x80 = 0x81.
        show.setChecked(true);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                password.getInputType());
        show.setChecked(false);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                password.getInputType());
    }
}
