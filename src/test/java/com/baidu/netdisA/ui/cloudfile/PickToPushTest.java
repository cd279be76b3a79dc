/*
 * Pushes one cloud file from the pick screen to a chosen device. The session is signed in, a
 * LocalJsonServer is registered under dss_domain, this phone has device id "phone-9" and is bound,
 * and a job scheduler runs. The case opens the pick screen through pickToPush and hands its
 * fragment a one-row listing. It then enters edit mode with that row checked, presses push and
 * runs the publish job. Finally it checks the request the server received and waits for the dialog
 * the reply brings. tearDown ends the scheduler and stops the server.
 */
package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.device.devicepush.service.DeviceRequests;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

/**
 * Pushing cloud files to a device chosen in the device list: its pick screen lists the cloud
 * files, and the push button sends the picked ones to that device as a publish command (dss host,
 * a local server here).
 */
@RunWith(RobolectricTestRunner.class)
public class PickToPushTest {

    private Application app;

    private LocalJsonServer server;

    private PriorityJobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        // Request common parameters come from this provider; it is set before any request is
        // built.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new LocalJsonServer("dss_domain");
        // This id is expected back as the request's src parameter.
        ConfigStore.getInstance().putString("dss_device_id", "phone-9");
        ConfigStore.getInstance().commit();
        PersonalConfigStore.getInstance().putBoolean("dss_device_bind", true);
        PersonalConfigStore.getInstance().commit();
        jobs = new PriorityJobScheduler();
        // Jobs run on this scheduler until tearDown ends it.
        RunningApplication.start(jobs);
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(jobs);
        server.stop();
    }

    @Test
    public void thePickedFileIsPublishedToTheChosenDevice() throws Exception {
        // what a tap on a bound router in the device list opens
        Activity devices = Robolectric.buildActivity(Activity.class).create().get();
        // "box-1" is the target device; it must come back as device_id in the request.
        PickNetdiskActivity.pickToPush(devices, "box-1", 7);
        Intent pick = shadowOf(devices).getNextStartedActivity();
        PickNetdiskActivity activity = Robolectric.buildActivity(PickNetdiskActivity.class, pick).setup().get();
        PickToPushFragment fragment = (PickToPushFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PickToPushFragment.TAG);
        MatrixCursor rows = new MatrixCursor(CloudFileContract.Query.PROJECTION);
        rows.addRow(new Object[] { 1L, 77L, 0, 0, 2048L, 0L, 1500000000L, 0L, 0L, "/movies/a.mp4", "",
                "a.mp4", "md5", 0, "/", 4 });
        Loader<ObjectCursor<FileWrapper>> loader = new Loader<ObjectCursor<FileWrapper>>(app);
        loader.registerListener("/".hashCode(), null);
        fragment.onLoadFinished(loader, new ObjectCursor<FileWrapper>(rows, FileWrapper.FACTORY));
        fragment.showEditModeView(0);
        // Drops the service starts from opening the screen, so those left come from the push.
        shadowOf(app).clearStartedServices();
        // The server's next answer, which the publish receives.
        server.reply = "{\"request_id\":6}";

        fragment.mPushButton.performClick();

        // Runs the queued publish action on the scheduler.
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_COMMAND_PUBLISH", new ArrayList<Integer>());
        // Waits up to 10000 ms for the request to arrive.
        String request = server.poll(10000);
        assertNotNull(request);
        assertTrue(request, request.startsWith("POST /rest/2.0/dss/command?method=publish"));
        assertTrue(request, request.contains("device_id=box-1"));
        assertTrue(request, request.contains("src=phone-9"));
        assertTrue(request, request.contains("\"path\":\"/movies/a.mp4\""));
        // the answer offers the transfer list
        Dialog shown = null;
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper each pass, until the
        // latest dialog holds the publish_show_again view.
        for (int i = 0; i < 100 && (shown == null || shown.findViewById(R.id.publish_show_again) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowDialog.getLatestDialog();
        }
        assertNotNull(shown.findViewById(R.id.publish_show_again));
        assertTrue(shown.isShowing());
    }
}
