/*
 * Runs the presenter's restore against a LocalJsonServer built for pan_domain that answers every
 * request with the same reply. It then checks the requests the server recorded and the codes the
 * view received. setUp installs the request parameter creator, starts the server, signs in and
 * runs jobs on their own PriorityJobScheduler; tearDown ends that scheduler before stopping the
 * server. waitForResult idles the main looper until onRestoreFinished has been called, so the
 * receiver's callbacks get to run.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.RunningApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.ui.cloudfile.view.IRecycleBinFileView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Restoring from the recycle bin: the presenter's restore sends the file ids to recycle/restore
 * on the pan host, follows the server task through taskquery and tells the screen how it ended.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinRestoreTest {

    private Application app;

    private Activity activity;

    private LocalJsonServer server;

    /**
     * Returned by runJobsOnOwnRunner in setUp and ended in tearDown before the server stops.
     */
    private PriorityJobScheduler runner;

    /** Held as the screen holds it: its result receivers keep it only weakly. */
    private RecycleBinFilePresenter presenter;

    /**
     * Collects each errno passed to onRestoreFinished, in order; every test expects exactly one.
     */
    private final List<Integer> restored = Collections.synchronizedList(new ArrayList<Integer>());

    private final IRecycleBinFileView view = new IRecycleBinFileView() {
        @Override
        public void showDeleteProgressDialog() {
        }

        @Override
        public void registerReceiver() {
        }

        @Override
        public void onGetFilesFinished(int errno, int count) {
        }

        @Override
        public void onClearBinFinished(int errno) {
        }

        @Override
        public void showRestoreProgressDialog() {
        }

        @Override
        public void showRestoringDialog() {
        }

        @Override
        public void onRestoreFinished(int errno) {
            restored.add(errno);
        }

        @Override
        public void onDeleteFilesFinished(int errno) {
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        // Installs the creator that RequestCommonParams uses for the jobs' requests. It is set
        // before the server starts and before sign-in.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        activity = Robolectric.buildActivity(Activity.class).create().get();
        runner = RunningApplication.runJobsOnOwnRunner();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(runner);
        server.stop();
    }

    /**
     * Polls every 50 ms for up to 15 seconds. On a timeout it returns without failing, leaving the
     * assertion to show an empty list.
     */
    private void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (restored.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void restoringSendsTheIdsFollowsTheTaskAndReportsSuccess() throws Exception {
        // the restore answer and the task query answer alike
        server.reply = "{\"errno\":0,\"taskid\":5,\"status\":\"success\",\"progress\":100}";

        (presenter = new RecycleBinFilePresenter(view)).restoreFiles(new ArrayList<Long>(Arrays.asList(31L, 32L)), false);
        waitForResult();

        // A reply with errno 0 and status success reaches the view as 1. The request list serves
        // as the failure message, so a failure shows what was sent.
        assertEquals(server.requests().toString(), Arrays.asList(1), restored);
        String restore = server.requests().get(0);
        assertTrue(restore, restore.startsWith("POST /api/recycle/restore"));
        // The ids 31L and 32L are sent as fidlist=[31, 32], together with async=2. The second
        // request queries taskid 5, which is taken from the restore reply.
        assertTrue(restore, restore.contains("fidlist=[31, 32]"));
        assertTrue(restore, restore.contains("async=2"));
        assertTrue(server.requests().get(1), server.requests().get(1).startsWith("GET /api/taskquery?taskid=5"));
    }

    @Test
    public void aFailedRestoreTaskIsReportedAsFailed() throws Exception {
        server.reply = "{\"errno\":0,\"taskid\":6,\"status\":\"failed\",\"task_errno\":-7}";

        (presenter = new RecycleBinFilePresenter(view)).restoreFiles(new ArrayList<Long>(Arrays.asList(33L)), false);
        waitForResult();

        // The reply with status failed and task_errno -7 reaches the view as errno 2.
        assertEquals(Arrays.asList(2), restored);
    }
}
