/*
 * Robolectric tests for the quick settings start and screen. setUp signs in and resets the stored
 * flags, so each test begins on a personal first login with the login task not yet done. It then
 * drains what the sign-in started, so only services started by the test are seen. The first two
 * tests watch the services that startQuickSettingsActivity starts and answer the task through its
 * ResultReceiver. The others open the screen itself and check its items' layout, taps and stored
 * choices.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.backup.appbackup.storage.prefs.AppBackupPrefs;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.netdisA.ui.widget.quicksettings.AppBackupQuickSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.LocationMarkSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.PhotoBackupQuickSettingsItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


/**
 * On a personal first login the quick settings start sends the login task (type 7) that earns the
 * linked quota; a failed task is followed by a look at the free quota. On a 480x800 phone the screen's
 * items stand one below another, each scrolled into the window for its switch to be tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsActivityTest {

    private Application app;

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Sets the service class RunningApplication uses to Service.
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Removing the shown flag and the task-done marker, then setting the first-login flag,
        // makes each test start as a first login with the task not yet sent; commit stores these
        // before the screen reads them.
        PersonalConfigStore.getInstance().remove("KEY_IS_QUICK_SETTING_SHOWN");
        PersonalConfigStore.getInstance().remove("com.baidu.netdisA.ACTION_CREATE_TASK7");
        PersonalConfigStore.getInstance().putBoolean("is_personal_first_login", true);
        PersonalConfigStore.getInstance().commit();
        // A bare created Activity is enough to act as the starter and record the intents it
        // starts.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // what the sign-in posted to the main thread starts its services before the test's own
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared after the idle, so the first getNextStartedService below returns the task
        // intent.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void aFirstLoginSendsTheLoginTaskAndOnFailureAsksForTheFreeQuota() {
        QuickSettingsActivity.startQuickSettingsActivity(activity, null);

        Intent task = shadowOf(app).getNextStartedService();
        assertNotNull(task);
        assertEquals("com.baidu.netdisA.ACTION_CREATE_TASK", task.getAction());
        // The -1 default makes a missing task type fail the check instead of passing by chance.
        assertEquals(7, task.getIntExtra("com.baidu.netdisA.EXTRA_TASK_TYPE", -1));
        assertEquals("TESTBDUSS", task.getStringExtra("com.baidu.netdisA.extra.BDUSS"));

        // The task intent carries a ResultReceiver; sending result code 2 is the failed answer
        // here. The screen's follow-up is posted to the main thread, hence the idle before reading
        // the next service.
        ResultReceiver receiver = task.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        receiver.send(2, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();

        Intent freeQuota = shadowOf(app).getNextStartedService();
        assertNotNull(freeQuota);
        assertEquals("com.baidu.netdisA.ACTION_GET_FREE_QUOTA", freeQuota.getAction());
    }

    @Test
    public void aLoginTaskAlreadyDoneIsNotSentAgain() {
        // A value of 1 under the task-done key marks the login task as already sent.
        PersonalConfigStore.getInstance().putInt("com.baidu.netdisA.ACTION_CREATE_TASK7", 1);
        PersonalConfigStore.getInstance().commit();

        QuickSettingsActivity.startQuickSettingsActivity(activity, null);

        // Null means no service of any kind was started, not only the task.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * The qualifier gives a 480x800 dp screen, so the seven items must fit it one below another.
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void eachItemStandsBelowTheLastInTheWindowAndItsSwitchAnswersATap() {
        QuickSettingsActivity.startQuickSettingsActivity(activity, null);
        // Built from the intent the starter recorded, so the screen gets the extras set by
        // startQuickSettingsActivity.
        ActivityController<QuickSettingsActivity> opened = Robolectric.buildActivity(QuickSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        QuickSettingsActivity screen = opened.get();
        try {
            ViewGroup items = (ViewGroup) screen.findViewById(R.id.layout_root);
            View window = screen.getWindow().getDecorView();
            assertEquals(7, items.getChildCount());
            for (int i = 0; i < items.getChildCount(); i++) {
                View item = items.getChildAt(i);
                if (i > 0) {
                    // Each item's top is at or below the previous item's bottom, so no two items
                    // overlap.
                    assertTrue(item.getTop() >= items.getChildAt(i - 1).getBottom());
                }
                // the user scrolls the item into view
                item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()), true);
                // The scroll request may post work; idling lets the item reach its final position
                // before it is measured.
                ShadowLooper.idleMainLooper();
                int[] at = new int[2];
                item.getLocationInWindow(at);
                // where names the item's class and window position, so a failing assertion says
                // which item broke. For example, an item at x 0, y 120 reads
                // "PhotoBackupQuickSettingsItemView at 0,120".
                String where = item.getClass().getSimpleName() + " at " + at[0] + "," + at[1];
                // The item must have a width and lie fully inside the window across and, next, up
                // and down.
                assertTrue(where, item.getWidth() > 0 && at[0] >= 0 && at[0] + item.getWidth() <= window.getWidth());
                assertTrue(where, at[1] >= 0 && at[1] + item.getHeight() <= window.getHeight());

                CheckBox box = (CheckBox) item.findViewById(R.id.checkbox);
                boolean was = box.isChecked();
                SignedInServerTest.tap(box);
                // An enabled box must flip its state; a disabled one must instead start
                // VipActivity.
                if (box.isEnabled()) {
                    assertEquals(where, !was, box.isChecked());
                } else {
                    // video and file backup are VIP privileges: a new user's tap offers the purchase
                    assertEquals(where, VipActivity.class.getName(),
                            shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                }
            }
        } finally {
            // Destroyed in finally, so the screen is torn down even when an assertion fails.
            opened.destroy();
        }
    }

    /** The check box of the screen's item of the given kind. */
    private static CheckBox box(QuickSettingsActivity screen, Class<?> kind) {
        // Returns the box of the first child that is an instance of the kind; it throws an
        // AssertionError naming the kind when no child matches.
        ViewGroup items = (ViewGroup) screen.findViewById(R.id.layout_root);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (kind.isInstance(items.getChildAt(i))) {
                return (CheckBox) items.getChildAt(i).findViewById(R.id.checkbox);
            }
        }
        throw new AssertionError(kind.getSimpleName() + " not offered");
    }

    @Test
    public void itemsTurnedOffAreOfferedUntickedOnReopening() {
        // Clears the stored location choice, so the first screen starts from its default state.
        ConfigStore.getInstance().remove("disable_location_mark");
        ConfigStore.getInstance().commit();
        QuickSettingsActivity first = Robolectric.buildActivity(QuickSettingsActivity.class).setup().get();
        // Each click flips its item's box; the checks after done expect both choices stored as
        // off.
        box(first, AppBackupQuickSettingsItemView.class).performClick();
        box(first, LocationMarkSettingsItemView.class).performClick();
        // Done starts the permission screen, whose granting result is delivered next.
        first.findViewById(R.id.button_done).performClick();
        // the permission screen grants what the ticked items ask for
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_all_permission_granted", true));
        // Only after the permission result are the choices stored: app backup off, location mark
        // disabled.
        assertFalse(new AppBackupPrefs().isBackupChecked());
        assertTrue(ConfigStore.getInstance().getBoolean("disable_location_mark"));

        // A fresh screen reads the stored choices to set its boxes.
        QuickSettingsActivity again = Robolectric.buildActivity(QuickSettingsActivity.class).setup().get();

        assertFalse(box(again, AppBackupQuickSettingsItemView.class).isChecked());
        assertFalse(box(again, LocationMarkSettingsItemView.class).isChecked());
        // opening the screen leaves the stored choice as it was
        assertTrue(ConfigStore.getInstance().getBoolean("disable_location_mark"));
    }

    @Test
    public void tickingPhotoBackupOffersItsUploadQuality() {
        QuickSettingsActivity screen = Robolectric.buildActivity(QuickSettingsActivity.class).setup().get();
        CheckBox photo = box(screen, PhotoBackupQuickSettingsItemView.class);
        // Walks up the parents from the box to the photo backup item, which holds the quality sub
        // item.
        View item = photo;
        while (!(item instanceof PhotoBackupQuickSettingsItemView)) {
            item = (View) item.getParent();
        }
        View quality = item.findViewById(R.id.sub_item);
        // Unticks first, so the check starts from an unticked box whatever the default was.
        if (photo.isChecked()) {
            photo.performClick();
        }
        assertEquals(View.GONE, quality.getVisibility());

        photo.performClick();

        assertEquals(View.VISIBLE, quality.getVisibility());
    }
}
