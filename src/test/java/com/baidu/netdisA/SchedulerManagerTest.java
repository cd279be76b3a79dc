/*
 * Checks that a background job handed to SchedulerManager before its binding to NetdiskService
 * arrives is held back, then runs on the service's scheduler once the main looper delivers the
 * binding. It also checks that the manager gives back the bound service instance when asked for
 * the name NoSuchInterface. The service is created but never started. Its binder is registered
 * with the shadow application, so the manager's bind to that component receives it.
 */
package com.baidu.netdisA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.service.SchedulerBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The application's SchedulerManager binds to NetdiskService; a job submitted before the binding
 * is made waits and then runs on the service's job scheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulerManagerTest {

    @Test
    public void jobsWaitForTheBindingThenRunOnTheServiceScheduler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        ServiceController<NetdiskService> controller = Robolectric.buildService(NetdiskService.class).create();
        SchedulerBinder binder = (SchedulerBinder) controller.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NetdiskService.class), binder);

        final CountDownLatch ran = new CountDownLatch(1);
        SchedulerManager manager = new SchedulerManager(app, NetdiskService.class);
        manager.submitBackgroundJob(new BaseJob("probe") {
            @Override
            protected void doRun() {
                ran.countDown();
            }
        });
        // The main looper has not been idled yet, so the binding has not been handed to the
        // manager. The 300 ms wait must time out with the job still queued.
        assertFalse(ran.await(300, TimeUnit.MILLISECONDS));

        // Idling the main looper delivers the connection, and the queued job goes to the service's
        // scheduler. The job runs off the test thread, so the next check waits up to 5 s instead
        // of expecting it at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals(controller.get(), manager.getService("NoSuchInterface"));
        RunningApplication.end(controller);
    }
}
