package com.baidu.netdisA.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.AppBuildInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The push tab: tapping the progress of a task a device is downloading asks the device service
 * to pause it; tapping a paused one asks it to resume. A row shows the state of the task it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTransferListAdapterTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // The application sets up the image loader at start; the rows show the file type icon.
        ImageLoaderManager.getInstance().init(context);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /**
     * One pushed task in the columns the list reads: a running push (status 2) with the given
     * device state, its device online.
     */
    private static MatrixCursor pushedTask(String taskId, int subStatus) {
        String[] columns = new String[15];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = "c" + i;
        }
        columns[0] = "_id";
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(new Object[] {1, "my pc", 2048L, "a.txt", 512L, 1500000000L, 2, taskId, 0,
                "/docs/a.txt", subStatus, 0, 1, 0, 25});
        return cursor;
    }

    private Intent tapProgress(MatrixCursor cursor) {
        PushTransferListAdapter adapter = new PushTransferListAdapter(context, cursor);
        cursor.moveToFirst();
        View row = adapter.newView(context, cursor, new FrameLayout(context));
        adapter.bindView(row, context, cursor);
        row.findViewById(R.id.progress_layout).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void tappingAPausedPushAsksToResumeIt() {
        Intent intent = tapProgress(pushedTask("task-8", 3));

        assertEquals("com.baidu.netdisA.ACTION_RESUME_TASKS", intent.getAction());
        assertEquals(Collections.singletonList("task-8"),
                intent.getStringArrayListExtra("com.baidu.netdisA.device.extra.EXTRA_TASK_IDS"));
    }

    @Test
    public void aRowReusedFromAFinishedPushShowsTheWaitingText() {
        MatrixCursor cursor = pushedTask("task-9", 2);
        // another push, finished (status 3)
        cursor.addRow(new Object[] {2, "my pc", 2048L, "b.txt", 2048L, 1500000000L, 3, "task-7", 0,
                "/docs/b.txt", 0, 0, 1, 0, 100});
        PushTransferListAdapter adapter = new PushTransferListAdapter(context, cursor);
        cursor.moveToPosition(1);
        View row = adapter.newView(context, cursor, new FrameLayout(context));
        adapter.bindView(row, context, cursor);

        // the list hands the finished push's row over to the waiting one
        cursor.moveToPosition(0);
        adapter.bindView(row, context, cursor);

        TextView status = (TextView) row.findViewById(R.id.file_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(context.getString(R.string.transfer_download_task_wait_status), status.getText().toString());
    }
}
