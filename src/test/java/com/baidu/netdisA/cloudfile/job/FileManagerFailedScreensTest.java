/*
 * Robolectric tests that run a server-side move through the progress screen and then follow the
 * screens it opens: the duplicate files screen and the failed list. The local server answers every
 * request with whatever `server.reply` holds at that moment. Each test therefore sets the reply
 * before a step, so the move and its task query get the same JSON, and it swaps the reply before a
 * click whose follow-up request should see a new answer. Started activities are never launched by
 * Robolectric. They are read from the queue by `nextStarted` and built by hand. Requests sent
 * after a click may come later than the click, so they are polled for by `waitForRequest`.
 */
package com.baidu.netdisA.cloudfile.job;

import com.baidu.netdisA.RunningApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudfile.io.model.MoveFile;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.ui.cloudfile.FileManagerDupFilesActivity;
import com.baidu.netdisA.ui.cloudfile.FileManagerFailedListActivity;
import com.baidu.netdisA.ui.cloudfile.FileManagerProgressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * What the file manager shows after a move task ends with files it could not move: the duplicate
 * files screen, which moves them again with the user's choice, and the failed list, which goes on
 * to the duplicates when there are some among the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerFailedScreensTest {

    /**
     * One token is used for sign-in, for every job's params and for the failed list URI, so all of
     * them refer to the same signed-in account.
     */
    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    /**
     * One entry of a failed task's list that carries both `from_meta` and `to_meta`. The third
     * test contrasts it with an entry without metas, which only counts as failed. The name a.txt
     * is in it so the second test can make another entry by replacing that name.
     */
    private static final String DUPLICATE = "{\"from\":\"/docs/a.txt\",\"to\":\"/archive/a.txt\","
            + "\"from_meta\":{\"size\":5,\"mtime\":1500000000,\"isdir\":0},"
            + "\"to_meta\":{\"size\":7,\"mtime\":1500000100,\"isdir\":0}}";

    private Application app;

    private LocalJsonServer server;

    private PriorityJobScheduler runner;

    /**
     * With a null handler the results would reach this receiver on the sending thread. They are
     * dropped, because the tests check screens and requests instead.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Global state is set again for each test, since each test gets a new application object.
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Stands in for the host kept under the pan_domain config key, and records every request
        // it gets as a line starting with method and path.
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn(BDUSS, UID, "tester");
        // Jobs that the screens start run on this runner, away from the test thread, which is why
        // later requests have to be waited for.
        runner = RunningApplication.runJobsOnOwnRunner();
    }

    @After
    public void tearDown() throws Exception {
        // The runner is ended before the server is stopped.
        RunningApplication.end(runner);
        server.stop();
    }

    /** Opens the progress screen and runs a move of the given files to /archive as a server task. */
    private FileManagerProgressActivity moveAsTask(String... paths) {
        // The progress screen is set up before the move runs, so it is there when the outcome
        // arrives while the looper idles.
        FileManagerProgressActivity progress = Robolectric.buildActivity(FileManagerProgressActivity.class,
                new Intent(app, FileManagerProgressActivity.class).putExtra("extra_file_manager_task_type", 0))
                .setup().get();
        ArrayList<MoveFile> files = new ArrayList<MoveFile>();
        for (String path : paths) {
            // The name is the last path segment: for "/docs/a.txt", lastIndexOf('/') is 5 and
            // substring(6) gives "a.txt".
            files.add(new MoveFile(path, path.substring(path.lastIndexOf('/') + 1), null));
        }
        // Runs on the test thread, so the move POST and its task query both get the reply that was
        // set before the call.
        new MoveFilesTask(new ServiceParams(app, receiver, UID, BDUSS), files, null, "/archive",
                CloudFileConstants.SOURCE_MOVE).execute();
        // Delivers what the job posted to the main thread, so the dialogs and activity starts it
        // causes exist when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return progress;
    }

    /**
     * Takes started intents off the activity's queue, skipping those for other screens, until one
     * names the given class; it returns null once the queue is empty. Skipped intents are
     * consumed, so a later call only sees starts that come after.
     */
    private static Intent nextStarted(Activity activity, Class<?> screen) {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (screen.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private String waitForRequest(String start, int index) throws InterruptedException {
        // 300 tries 50 ms apart allow about 15 seconds.
        return waitForRequest(start, index, 300);
    }

    /**
     * Recounts the requests from the start on each pass, and returns the index-th one (counting
     * from 0) whose text starts with the prefix. The post-increment compares before counting, so
     * index 1 is the second match.
     */
    private String waitForRequest(String start, int index, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            int seen = 0;
            for (String request : server.requests()) {
                if (request.startsWith(start) && seen++ == index) {
                    return request;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void duplicatesFoundByAMoveAreMovedAgainWithTheChosenOverwrite() throws Exception {
        // A failed task whose only list entry is a duplicate, so the progress screen should open
        // the duplicate files screen.
        server.reply = "{\"errno\":0,\"info\":[],\"taskid\":9,\"status\":\"failed\",\"task_errno\":-1,"
                + "\"list\":[" + DUPLICATE + "]}";
        FileManagerProgressActivity progress = moveAsTask("/docs/a.txt");

        Intent dupIntent = nextStarted(progress, FileManagerDupFilesActivity.class);
        assertNotNull(dupIntent);
        FileManagerDupFilesActivity dup = Robolectric.buildActivity(FileManagerDupFilesActivity.class, dupIntent)
                .setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog names the destination file, "a.txt" from the entry's "to" path.
        assertEquals("a.txt", ((TextView) dialog.findViewById(R.id.name_path_dst)).getText().toString());

        // Swapped before the click, so the second move and its query see a successful task with a
        // new task id.
        server.reply = "{\"errno\":0,\"info\":[],\"taskid\":10,\"status\":\"success\",\"progress\":100}";
        // The positive button is the overwrite choice, as the ondup check below shows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dup.isFinishing());
        assertNotNull(nextStarted(dup, FileManagerProgressActivity.class));
        // Index 1 skips the first move, which moveAsTask sent. This one is waited for because it
        // need not be sent before the click returns.
        String again = waitForRequest("POST /api/filemanager?opera=move", 1);
        // On failure the message lists every request the server saw.
        assertNotNull(server.requests().toString(), again);
        assertTrue(again, again.contains("\"path\":\"/docs/a.txt\""));
        assertTrue(again, again.contains("\"dest\":\"/archive\""));
        assertTrue(again, again.contains("\"ondup\":\"overwrite\""));
    }

    @Test
    public void skippingAllDuplicatesMovesNothingAgainAndClearsTheList() throws Exception {
        // A second duplicate, the same entry with b.txt in place of a.txt.
        String second = DUPLICATE.replace("a.txt", "b.txt");
        server.reply = "{\"errno\":0,\"info\":[],\"taskid\":9,\"status\":\"failed\",\"task_errno\":-1,"
                + "\"list\":[" + DUPLICATE + "," + second + "]}";
        FileManagerProgressActivity progress = moveAsTask("/docs/a.txt", "/docs/b.txt");
        FileManagerDupFilesActivity dup = Robolectric.buildActivity(FileManagerDupFilesActivity.class,
                nextStarted(progress, FileManagerDupFilesActivity.class)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The "apply to all" box is found by type, because the dialog has no id for it here.
        android.widget.CheckBox applyAll = find(dialog.getWindow().getDecorView(), android.widget.CheckBox.class);

        applyAll.setChecked(true);
        // Skip with apply-to-all checked, so both duplicates are answered by one click.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dup.isFinishing());
        // No new progress screen is started when nothing is moved again.
        assertEquals(null, nextStarted(dup, FileManagerProgressActivity.class));
        // Absence can't be waited for, so the test sleeps for a fixed time and then polls only
        // twice, about 100 ms more.
        Thread.sleep(200);
        assertEquals(null, waitForRequest("POST /api/filemanager?opera=move", 1, 2));
        // The failed list table for this account must be empty once every duplicate is skipped.
        android.database.Cursor left = app.getContentResolver().query(
                com.baidu.netdisA.cloudfile.storage.db.FileManagerFailedList.buildFailedListUri(BDUSS),
                null, null, null, null);
        assertEquals(0, left.getCount());
        left.close();
    }

    @Test
    public void theFailedListOfAMoveWithDuplicatesAmongItsFailuresGoesOnToTheDuplicates() throws Exception {
        // b.txt failed without metas, a.txt is a duplicate: failed type 3
        server.reply = "{\"errno\":0,\"info\":[],\"taskid\":9,\"status\":\"failed\",\"task_errno\":-1,"
                + "\"list\":[" + DUPLICATE + ",{\"from\":\"/docs/b.txt\"}]}";
        FileManagerProgressActivity progress = moveAsTask("/docs/a.txt", "/docs/b.txt");
        // The progress screen shows a summary dialog for the failed task instead of opening a
        // screen right away.
        Dialog summary = ShadowDialog.getLatestDialog();
        assertNotNull(summary);

        // "view details"
        summary.findViewById(R.id.dialog_first_btn).performClick();

        Intent listIntent = nextStarted(progress, FileManagerFailedListActivity.class);
        assertNotNull(listIntent);
        FileManagerFailedListActivity list = Robolectric.buildActivity(FileManagerFailedListActivity.class,
                listIntent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView files = findList(dialog);
        assertNotNull(files);
        // Both entries are listed: the duplicate and the plain failure.
        assertEquals(2, files.getAdapter().getCount());

        // Because a duplicate is among the failures, the positive button closes the list and opens
        // the duplicate files screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(list.isFinishing());
        assertNotNull(nextStarted(list, FileManagerDupFilesActivity.class));
    }

    /**
     * Searches the whole dialog window, because the list is not a direct view of the dialog.
     */
    private static ListView findList(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), ListView.class);
    }

    /**
     * Depth-first, in preorder, starting with the view itself. It returns the first match or null,
     * and subclasses of the type also match.
     */
    private static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
