/*
 * Checks the recycle bin screen's progress dialog for a task that is still running when the screen
 * gets a new intent. Each screen is built after a sign-in with fixed credentials, then handed an
 * intent carrying a progress value and a task type. Type 3 gives the restoring text and type 4 the
 * deleting text. Another test taps the restore dialog's first button and reads the notification it
 * posts. A third sends a failed restore broadcast and checks the dialog that replaces it.
 */
package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.cloudfile.io.model.FileManagerBroadcastBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A recycle bin task still running when the screen is opened again from its notification: the
 * restore or delete dialog shows the task's progress and what it is doing.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinProgressDialogTest {

    /**
     * Reads a TextView's text from the dialog; an id not in the dialog makes the cast fail with a
     * null pointer.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aRunningRestoreOrDeleteShowsItsProgressDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // Static context the app code reads, set before any screen is built.
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        ActivityController<RecycleBinActivity> bin = Robolectric.buildActivity(RecycleBinActivity.class).setup();

        // newIntent reaches the running screen as a reopening from the notification would;
        // progress 40 shows as "40%".
        bin.newIntent(new Intent().putExtra("extra_file_manager_progress", 40).putExtra("extra_file_manager_task_type", 3));
        Dialog restore = ShadowDialog.getLatestDialog();
        assertEquals("40%", text(restore, R.id.tv_progress));
        assertEquals(app.getString(R.string.recycle_bin_restoring), text(restore, R.id.tv_progress_message));

        // Same screen, second intent: the dialog read next is the one this intent brought up.
        bin.newIntent(new Intent().putExtra("extra_file_manager_progress", 70).putExtra("extra_file_manager_task_type", 4));
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("70%", text(delete, R.id.tv_progress));
        assertEquals(app.getString(R.string.recycle_bin_deleting), text(delete, R.id.tv_progress_message));
    }

    /** The restore dialog shown, with its task 40% done. */
    private static Dialog restoreShown() {
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        ActivityController<RecycleBinActivity> bin = Robolectric.buildActivity(RecycleBinActivity.class).setup();
        bin.newIntent(new Intent().putExtra("extra_file_manager_progress", 40).putExtra("extra_file_manager_task_type", 3));
        // Runs the looper's posted work so the dialog exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theRestoreDialogsButtonLeavesTheRestoreInANotification() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        SignedInServerTest.tap(restoreShown().findViewById(R.id.dialog_first_btn));

        // Looked up by the id the code posts the notification under.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10000);
        assertEquals(app.getString(R.string.cloudfile_recycle_bin_restore_text),
                shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's intent keeps task type 3, the extra the first test shows brings up
        // the restore dialog again.
        assertEquals(3, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("extra_file_manager_task_type", -1));
    }

    @Test
    public void aRestoreFailingForSpaceSaysTheSpaceIsFull() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        restoreShown();
        // A result whose taskStatus is set to "failed" below; the restore dialog from restoreShown
        // is open when it arrives.
        FileManagerBroadcastBean failed = new FileManagerBroadcastBean(1, 3, null, -32, 1, 1, null, false);
        failed.taskStatus = "failed";
        // Sent as the progress action with the result extra, with no receiver permission.
        app.sendOrderedBroadcast(new Intent("com.baidu.netdisA.ACTION_FILE_MANAGER_PROGRESS")
                .putExtra("extra_file_manager_result", failed), null);
        // Delivers the broadcast to the screen's receiver on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog noSpace = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_quota_message), text(noSpace, R.id.dialog_message));
        assertEquals(app.getString(R.string.no_quota_action_neutral), text(noSpace, R.id.dialog_first_btn));
    }
}
