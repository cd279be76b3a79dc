package com.baidu.netdisA.device.devicepush.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;

/** The requests the screens start for the device service, handed to it as the app service does. */
public final class DeviceRequests {

    private DeviceRequests() {
    }

    /**
     * Waits up to 5 s for the started request with this action, runs it on the device service
     * with jobs and hands its answers to the screen's receiver on the main thread, adding their
     * codes to codes; then lets the main thread run on (the provider's change reaches the list's
     * loader).
     */
    public static void run(PriorityJobScheduler jobs, String action, List<Integer> codes) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = RunningApplication.awaitService(action, 5000);
        assertNotNull("no " + action, started);
        BlockingQueue<Object[]> answers = ServiceAnswers.answersFor(started);
        new DeviceService(jobs).handleIntent(started, app);
        codes.add(ServiceAnswers.handOver(answers));
        for (int i = 0; i < 20; i++) {
            while (!answers.isEmpty()) {
                codes.add(ServiceAnswers.handOver(answers));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
