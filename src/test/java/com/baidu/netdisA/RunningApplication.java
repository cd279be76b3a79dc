package com.baidu.netdisA;

import com.baidu.netdisA.kernel.job.JobQueue;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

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
}
