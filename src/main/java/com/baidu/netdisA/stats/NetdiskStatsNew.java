package com.baidu.netdisA.stats;

import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.statistics.NetdiskStatsListener;

/**
 * The multi-field statistics log. While started it reports and flushes its events every
 * FLUSH_INTERVAL through a StatsFlushJob on the service's job scheduler.
 */
public class NetdiskStatsNew extends NetdiskStats {
    static final long FLUSH_INTERVAL = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PriorityJobScheduler scheduler;
    private final Runnable flushTrigger = new FlushTrigger();

    NetdiskStatsNew(StatsBatchSender uploader) {
        super(StatisticsType.NEW, uploader);
    }

    /**
     * The listener hears how each upload ends.
     */
    public void setListener(NetdiskStatsListener listener) {
        if (uploader != null) {
            uploader.setListener(listener);
        }
    }

    void start(PriorityJobScheduler scheduler) {
        this.scheduler = scheduler;
        restart();
    }

    void stop() {
        scheduler = null;
        handler.removeCallbacks(flushTrigger);
    }

    /**
     * Plans the next periodic flush; nothing is planned while stopped.
     */
    void restart() {
        handler.removeCallbacks(flushTrigger);
        if (scheduler != null) {
            handler.postDelayed(flushTrigger, FLUSH_INTERVAL);
        }
    }

    private class FlushTrigger implements Runnable {
        @Override
        public void run() {
            PriorityJobScheduler current = scheduler;
            if (current != null) {
                report();
                current.addLowPriorityJob(new StatsFlushJob(NetdiskStatsNew.this, StatsConfig.getJobName()));
            }
        }
    }
}
