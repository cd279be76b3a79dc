/*
 * Tests the settings screen's checkbox for downloading on Wi-Fi only against the download task
 * table. setUp resets process-wide state before each test: it clears the flow alert manager's
 * singleton, signs in, registers FileSystemProvider and turns the setting on, so the box starts
 * checked. switchOff clicks the box and idles the main looper. One test does this with no task
 * rows, the other after inserting a task row, then checks the setting and whether a dialog is
 * showing.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The settings' "download on Wi-Fi only" switch: turning it off with nothing downloading takes
 * effect at once; with a download running the user is asked first and the setting stays on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsWifiOnlySwitchTest {

    /**
     * The same value signs the user in and builds the task table URI, so the inserted row belongs
     * to the signed-in user.
     */
    private static final String BDUSS = "TESTBDUSS";

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        // The alert manager lives as long as the process: an alert an earlier test left "showing"
        // would hold back this one, and it keeps that test's context and listeners.
        Field alerts = FlowAlertDialogManager.class.getDeclaredField("instance");
        // The private static field is cleared by reflection, so the manager is built anew on its
        // next use.
        alerts.setAccessible(true);
        alerts.set(null, null);
        RunningApplication.signIn(BDUSS, "4242", "tester");
        // Registered under the package name as authority, so content resolver inserts and queries
        // for that authority reach this provider.
        Robolectric.setupContentProvider(FileSystemProvider.class, context.getPackageName());
        // Turning the setting on makes the checked-box precondition in switchOff hold in both
        // tests.
        DownloadWifiSettings.setDownloadOnWifiOnly(true);
    }

    private static void switchOff(SettingsActivity activity) {
        View row = activity.findViewById(R.id.wifi_only_setting);
        CheckBox box = (CheckBox) row.findViewById(R.id.settings_item_checkbox);
        assertTrue(box.isChecked());
        box.performClick();
        // Runs the click's posted work so the setting and any dialog are in place before the test
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void switchingOffWithNothingToDownloadTurnsWifiOnlyOff() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        switchOff(activity);

        assertFalse(DownloadWifiSettings.isDownloadOnWifiOnly());
    }

    @Test
    public void switchingOffWhileADownloadRunsAsksFirst() {
        ContentValues values = new ContentValues();
        values.put("local_url", "/sdcard/netdisk/docs/a.txt");
        values.put("remote_url", "/docs/a.txt");
        values.put("state", 104);
        values.put("size", 2048L);
        values.put("type", 0);
        values.put("transmitter_type", "1");
        // insert returns null if the provider returns no row URI, so this confirms the task row
        // exists before the screen is built.
        assertNotNull(context.getContentResolver().insert(DownloadTasks.allUriWithBduss(BDUSS), values));
        // Built after the insert so the screen's check at switch-off can find the row.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        switchOff(activity);

        // The setting stays on and a dialog is showing, which is the asking the class comment
        // describes.
        assertTrue(DownloadWifiSettings.isDownloadOnWifiOnly());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
