/*
 * Runs tasks one at a time, in submission order, on a single-thread executor shared across all
 * instances.
 */
package com.baidu.netdisA.dynamic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginTaskRunner {
    private static ExecutorService executor = null;

    public void execute(Runnable runnable) {
        synchronized (PluginTaskRunner.class) {
            // Created lazily under the class lock, and replaced if it has been shut down.
            if (executor == null || executor.isShutdown())
                executor = Executors.newSingleThreadExecutor();

            executor.execute(runnable);
        }
    }
}
