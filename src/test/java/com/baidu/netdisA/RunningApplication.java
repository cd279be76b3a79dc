package com.baidu.netdisA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.kernel.job.JobQueue;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.service.NetdiskService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application started for a test goes on in AppInitThread (push binding and the like), which
 * hands its results to the main thread. Tests that read what they start themselves let that part
 * end first.
 */
public final class RunningApplication {

    private RunningApplication() {
    }

    /**
     * Waits for the application's background start and runs what it handed to the main thread
     * (the delayed start, posted for later, stays queued).
     */
    public static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("AppInitThread".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts a job scheduler as the service does, and waits until its queue workers run: a job
     * added before its queue's worker runs does not wake the dispatcher.
     */
    public static void start(PriorityJobScheduler scheduler) throws InterruptedException {
        scheduler.start3();
        JobQueue[] queues = ReflectionHelpers.getField(scheduler, "queues");
        for (JobQueue queue : queues) {
            for (int i = 0; i < 400 && !queue.isRunning(); i++) {
                Thread.sleep(5);
            }
        }
    }

    /**
     * Names the application's service as a subclass of the application does; with a plain
     * Service the requests the screens start are left for the test to hand on.
     */
    public static void setServiceClass(Class<? extends Service> service) {
        BaseApplication.setServiceClass(service);
    }

    /** Signs in the account with this bduss, uid and user name, as the sign-in screen does. */
    public static void signIn(String bduss, String uid, String name) {
        AuthBean bean = new AuthBean();
        bean.bduss = bduss;
        bean.bduid = uid;
        bean.passportUname = name;
        AccountUtils.getInstance().login(bean, false);
    }

    /**
     * Has the application's SchedulerManager run the jobs the screens submit on a runner of its
     * own, as it does on the app service's runner once bound, without starting the service.
     */
    public static void runJobsOnOwnRunner() throws InterruptedException {
        final PriorityJobScheduler runner = new PriorityJobScheduler();
        start(runner);
        ReflectionHelpers.setField(((BaseApplication) RuntimeEnvironment.getApplication()).getScheduler(), "binder",
                new SchedulerManager.ISchedulerBinder() {
                    @Override
                    public PriorityJobScheduler getRunner() {
                        return runner;
                    }

                    @Override
                    public <T> T getService(String className) {
                        return null;
                    }
                });
    }

    /**
     * Creates NetdiskService and hands its binder to the application's SchedulerManager, as the
     * system delivers the binding, so jobs the screens submit run on the service's scheduler.
     * Returns the service's controller, for tearDown to destroy.
     */
    public static ServiceController<NetdiskService> bindScheduler() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<NetdiskService> service = Robolectric.buildService(NetdiskService.class).create();
        IBinder binder = service.get().onBind(null);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection.getClass().getName().startsWith(SchedulerManager.class.getName())) {
                connection.onServiceConnected(new ComponentName(app, NetdiskService.class), binder);
            }
        }
        return service;
    }

    /**
     * The next service the application started with this action, passing over those it started
     * with other actions before it; null when there is none.
     */
    public static Intent nextService(String action) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Waits up to millis, running the main looper, for the next service the application starts
     * with this action (passing over those with other actions); null when none comes.
     */
    public static Intent awaitService(String action, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent intent;
        while ((intent = nextService(action)) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return intent;
    }
}
