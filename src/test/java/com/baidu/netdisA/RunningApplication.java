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
import com.baidu.netdisA.dynamic.PluginTaskRunner;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.job.JobQueue;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TransferScheduler;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.util.VideoPluginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The application started for a test goes on in AppInitThread (push binding and the like), which
 * hands its results to the main thread. Tests that read what they start themselves let that part
 * end first. What a test starts itself (the app service, job schedulers, transfers) it ends in its
 * tear-down with end(...), which waits for that work, so none of it runs on into the next test.
 */
public final class RunningApplication {

    /** How long a tear-down waits for the work a test started to end. */
    private static final long END_MILLIS = 30000;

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
        scheduler.start();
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
     * Returns the runner, for tearDown to end.
     */
    public static PriorityJobScheduler runJobsOnOwnRunner() throws InterruptedException {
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
        return runner;
    }

    /**
     * Destroys the service as the system does and waits until the work it started has ended: its
     * job scheduler, its transfers, its set-up thread and the plug-in check of its start. None of
     * it may go on into the next test: Robolectric's reset between tests drops the queued
     * shared-preferences writes, and a settings commit left waiting for one holds the settings
     * store from the next application's start for ever.
     */
    public static void end(ServiceController<NetdiskService> service) throws InterruptedException {
        // the transmitters of the transfers under way (threads no field holds), which the
        // transfers' stop asks to stop
        List<Thread> transmitters = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Transmitter-")) {
                transmitters.add(thread);
            }
        }
        // onDestroy stops the job scheduler, the account's transfers and the preview and
        // advertisement transfers
        end(service, "jobScheduler", "schedulerHelper.mDownloadTask.thread", "schedulerHelper.mUploadTask.thread",
                "schedulerHelper.mCloudP2PUploadTask.thread", "schedulerHelper.mSyncTask.thread",
                "previewTransferTask.thread", "advertiseTransferTask.thread");
        // onDestroy leaves the plug-in check running, as on a phone, where the process lives on.
        awaitEnd(transmitters);
        VideoPluginManager plugins = ReflectionHelpers.getStaticField(VideoPluginManager.class, "instance");
        if (plugins != null) {
            awaitShutdown(ReflectionHelpers.<ExecutorService>getField(plugins, "executor"));
        }
        // the start requests of the transfers, on executors the managers share
        awaitShutdown(ReflectionHelpers.<ExecutorService>getStaticField(DownloadTaskManager.class, "executor"));
        awaitShutdown(ReflectionHelpers.<ExecutorService>getStaticField(UploadTaskManager.class, "executor"));
        // the set-up thread of onCreate (ServiceInitRunnable), which no field holds
        List<Thread> setUp = new ArrayList<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(thread.getValue()).contains("com.baidu.netdisA.service.ServiceInitRunnable.run")) {
                setUp.add(thread.getKey());
            }
        }
        awaitEnd(setUp);
    }

    /**
     * Stops the job scheduler as the service does and waits until its threads have ended: the
     * job each queue runs finishes, and a queue waiting for work is handed a job that a stopped
     * queue does not run, so that it leaves its loop.
     */
    public static void end(PriorityJobScheduler scheduler) throws InterruptedException {
        JobQueue[] queues = ReflectionHelpers.getField(scheduler, "queues");
        Thread[] workers = ReflectionHelpers.getField(scheduler, "queueThreads");
        // a worker clears a stop that came before it ran, so a worker just started is let run first
        for (int q = 0; q < workers.length; q++) {
            for (int i = 0; i < 400 && workers[q] != null && workers[q].isAlive() && !queues[q].isRunning(); i++) {
                Thread.sleep(5);
            }
        }
        scheduler.stop();
        for (JobQueue queue : queues) {
            queue.addJob(new BaseJob("end") {
                @Override
                protected void doRun() {
                }
            });
        }
        List<Thread> threads = new ArrayList<Thread>();
        for (Thread thread : ReflectionHelpers.<Thread[]>getField(scheduler, "queueThreads")) {
            if (thread != null) {
                threads.add(thread);
            }
        }
        threads.add(ReflectionHelpers.<Thread>getField(scheduler, "schedulerThread"));
        threads.add(ReflectionHelpers.<Thread>getField(scheduler, "concurrentQueueThread"));
        awaitEnd(threads);
        awaitShutdown(ReflectionHelpers.<ExecutorService>getField(
                ReflectionHelpers.getField(scheduler, "concurrentQueue"), "executor"));
    }

    /**
     * Destroys the service as the system does and waits until the work it keeps in these fields
     * has ended: threads, executors, job schedulers, each named by its field or by a path of
     * fields (a.b.c); a null one is passed over.
     */
    public static void end(ServiceController<? extends Service> service, String... work) throws InterruptedException {
        List<Object> kept = new ArrayList<Object>();
        for (String path : work) {
            Object part = service.get();
            for (String field : path.split("\\.")) {
                part = part == null ? null : ReflectionHelpers.getField(part, field);
            }
            kept.add(part);
        }
        service.destroy();
        for (Object part : kept) {
            if (part instanceof Thread) {
                awaitEnd(Collections.singleton((Thread) part));
            } else if (part instanceof ExecutorService) {
                awaitShutdown((ExecutorService) part);
            } else if (part instanceof PriorityJobScheduler) {
                end((PriorityJobScheduler) part);
            }
        }
    }

    /**
     * Waits until the plug-in work under way has ended: the launches and list syncs on
     * PluginTaskRunner's thread and the video plug-in's tasks. The steps they hand to the main
     * thread are then queued in this test, whose end drops them, rather than run in the next.
     */
    public static void endPlugins() throws InterruptedException {
        awaitShutdown(ReflectionHelpers.<ExecutorService>getStaticField(PluginTaskRunner.class, "executor"));
        VideoPluginManager video = ReflectionHelpers.getStaticField(VideoPluginManager.class, "instance");
        if (video != null) {
            awaitShutdown(ReflectionHelpers.<ExecutorService>getField(video, "executor"));
        }
    }

    /** Stops the transfer scheduler (null: none) and waits until its thread has ended. */
    public static void end(TransferScheduler transfers) throws InterruptedException {
        if (transfers != null) {
            Thread thread = ReflectionHelpers.getField(transfers, "thread");
            transfers.stopTask(true);
            if (thread != null) {
                awaitEnd(Collections.singleton(thread));
            }
        }
    }

    /** Shuts the executor (null: none) down, its owner makes a new one when next used, and waits for its work to end. */
    private static void awaitShutdown(ExecutorService executor) throws InterruptedException {
        if (executor != null) {
            executor.shutdown();
            if (!executor.awaitTermination(END_MILLIS, TimeUnit.MILLISECONDS)) {
                throw new AssertionError(executor + " still runs");
            }
        }
    }

    /**
     * Waits until the threads started since before (the threads then) that run this runnable (its
     * class name) have ended; a thread not running yet shows no stack and is looked at again.
     */
    public static void awaitStarted(Collection<Thread> before, String runnable) throws InterruptedException {
        long end = System.currentTimeMillis() + END_MILLIS;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            StackTraceElement[] stack;
            while ((stack = thread.getStackTrace()).length == 0 && thread.isAlive() && !before.contains(thread)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            if (!before.contains(thread) && Arrays.toString(stack).contains(runnable + ".run")) {
                awaitEnd(Collections.singleton(thread));
            }
        }
    }

    /** Waits for the threads to end, failing when one still runs after END_MILLIS. */
    private static void awaitEnd(Collection<Thread> threads) throws InterruptedException {
        long end = System.currentTimeMillis() + END_MILLIS;
        for (Thread thread : threads) {
            thread.join(Math.max(1, end - System.currentTimeMillis()));
            if (thread.isAlive()) {
                throw new AssertionError(thread.getName() + " still runs: " + Arrays.toString(thread.getStackTrace()));
            }
        }
    }

    /**
     * Creates NetdiskService and hands its binder to the application's SchedulerManager, as the
     * system delivers the binding, so jobs the screens submit run on the service's scheduler.
     * Returns the service's controller, for tearDown to end.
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
