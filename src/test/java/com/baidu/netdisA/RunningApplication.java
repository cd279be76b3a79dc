package com.baidu.netdisA;

import org.robolectric.shadows.ShadowLooper;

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
}
