/*
 * Queues statistics tasks onto a single background thread shared by every LogManager through a
 * static executor; each task reports through this instance's TransmitStats.
 */
package com.baidu.netdisA.log;

import com.baidu.netdisA.statistics.reporter.TransmitStats;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计管理器
 *
 */
public class LogManager {

    private static ExecutorService executor;
    final TransmitStats statistics;

    public LogManager() {
        this.statistics = new TransmitStats();
    }

    private void submit(final Runnable task) {
        // Locks on the class because the executor is static; it is created lazily and recreated if
        // shut down, and its single thread runs tasks in submission order.
        synchronized (LogManager.class) {
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
        }

        executor.execute(task);
    }

    public void addLogTask(ILogGenerator logGenerator, ILogField logField) {
        new StringBuilder("addLogTask logGenerator:").append(logGenerator)
                .append(" ,logField:").append(logField);
        if(logGenerator != null && logField != null) {
            submit(new LogTask(this, logGenerator, logField));
        }
    }


}
