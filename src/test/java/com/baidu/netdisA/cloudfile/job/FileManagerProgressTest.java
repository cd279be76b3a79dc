/*
 * Robolectric tests of screens that react to tasks the server runs: the progress screen for a
 * move, and the recycle bin screen for a restore. Each test sets `server.reply`, which answers
 * both the request that starts a task and the taskquery that follows it. It then runs the job with
 * `execute` on the test thread and idles the main looper so the broadcast outcome reaches the
 * screen. No job runner is set up here, so every request has already been sent when `execute`
 * returns and can be counted at once.
 */
package com.baidu.netdisA.cloudfile.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudfile.io.model.MoveFile;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.ui.cloudfile.FileManagerProgressActivity;
import com.baidu.netdisA.ui.cloudfile.RecycleBinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file manager progress screen (opened from the progress notification) follows a move the
 * server runs as a task: the move job polls taskquery and broadcasts the outcome, which the screen
 * takes ahead of the notification receiver. A recycle bin restore that the server ends for lack of
 * space is told by the bin's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerProgressTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private Application app;

    private LocalJsonServer server;

    /**
     * Results are dropped, because the tests read toasts, dialogs and notifications instead.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
        }
    };

    /**
     * Unlike the failed screens tests, no runner is started and none is ended in tearDown.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opened with a task type and a progress extra, as from the progress notification. Setting it
     * up also shows the screen's dialog that the notification test taps.
     */
    private FileManagerProgressActivity openScreen() {
        Intent open = new Intent(app, FileManagerProgressActivity.class)
                .putExtra("extra_file_manager_task_type", 0)
                .putExtra("extra_file_manager_progress", 10);
        return Robolectric.buildActivity(FileManagerProgressActivity.class, open).setup().get();
    }

    /**
     * Moves the single file /docs/a.txt to /archive, then idles the looper so the outcome reaches
     * the open screen.
     */
    private void move() {
        ArrayList<MoveFile> files = new ArrayList<MoveFile>();
        files.add(new MoveFile("/docs/a.txt", "a.txt", null));
        new MoveFilesTask(new ServiceParams(app, receiver, UID, BDUSS), files, null, "/archive",
                CloudFileConstants.SOURCE_MOVE).execute();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the text of every TextView under the view, depth first and in child order, into
     * out, and returns that same list. Buttons are TextViews, so their labels are included too.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void aMoveTaskThatSucceedsClosesTheScreenWithItsMessage() throws Exception {
        FileManagerProgressActivity activity = openScreen();
        // the move answer and the task query answer alike
        server.reply = "{\"errno\":0,\"info\":[],\"taskid\":9,\"status\":\"success\",\"progress\":100}";

        move();

        // Exactly two requests: the move, then one task query. The first query already reports
        // success, so no further poll is made.
        assertEquals(2, server.requests().size());
        assertTrue(server.requests().get(0), server.requests().get(0).startsWith("POST /api/filemanager?opera=move"));
        // The task id 9 in the query comes from the move's reply.
        assertTrue(server.requests().get(1), server.requests().get(1).startsWith("GET /api/taskquery?taskid=9"));
        // The success toast is shown and the screen closes.
        assertEquals(app.getString(R.string.manager_copy_success_slogan), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMoveTaskWithFailedFilesKeepsTheScreenAndCountsThem() throws Exception {
        FileManagerProgressActivity activity = openScreen();
        server.reply = "{\"errno\":0,\"info\":[],\"taskid\":9,\"status\":\"failed\",\"task_errno\":-1,"
                + "\"list\":[{\"from\":\"/docs/a.txt\"}]}";

        move();

        // With failed files the screen stays open to show a dialog.
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        List<String> shown = texts(dialog.getWindow().getDecorView(), new ArrayList<String>());
        // The count in the message is the number of list entries, which is 1 here.
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.manager_progress_failed_slogan, 1)));
    }

    @Test
    public void okOnAMoveGoesOnInACopyingNotification() throws Exception {
        openScreen();
        // Taps OK on the dialog the screen showed at setup.
        SignedInServerTest.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        // "notification" is the notification service name. Id 10000 is the notification the tap
        // posts with the copying title.
        Notification shown = shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(10000);
        assertEquals(app.getString(R.string.manager_copying), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aRestoreTheServerEndsForLackOfSpaceShowsTheBinsNoSpaceDialog() throws Exception {
        // The bin screen gets a new intent for task type 3 with progress 0 before the restore
        // runs, as if reopened from the notification.
        Robolectric.buildActivity(RecycleBinActivity.class).setup()
                .newIntent(new Intent().putExtra("extra_file_manager_progress", 0).putExtra("extra_file_manager_task_type", 3));
        // The task ends with -32 as both its task errno and each entry's error code, the case the
        // test names as lack of space.
        server.reply = "{\"errno\":0,\"info\":[],\"taskid\":9,\"status\":\"failed\",\"task_errno\":-32,"
                + "\"list\":[{\"fs_id\":7,\"error_code\":-32},{\"fs_id\":8,\"error_code\":-32}]}";

        new RestoreRecycleBinTask(new ServiceParams(app, receiver, UID, BDUSS), new ArrayList<Long>(Arrays.asList(7L, 8L)),
                CloudFileConstants.MODE_KEEP_BOTH).execute();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        // The bin's own no-quota message is shown, not a generic failure.
        assertEquals(app.getString(R.string.no_quota_message), message.getText().toString());
    }
}
