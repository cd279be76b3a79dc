/*
 * Job that flushes the stats object's uploader when one exists, then calls restart on that stats
 * object.
 */
package com.baidu.netdisA.stats;

import com.baidu.netdisA.kernel.job.BaseJob;

class StatsFlushJob extends BaseJob {
    final NetdiskStatsNew stats;

    StatsFlushJob(NetdiskStatsNew stats, String name) {
        super(name);
        this.stats = stats;
    }

    @Override
    protected void doRun() {
        if (stats.uploader != null) {
            stats.uploader.flush();
        }
        stats.restart();
    }
}
