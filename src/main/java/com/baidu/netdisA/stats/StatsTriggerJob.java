/*
 * Job whose run calls restart on its uploader: retries reset, preparation, then one upload
 * attempt.
 */
package com.baidu.netdisA.stats;

import com.baidu.netdisA.kernel.job.BaseJob;

class StatsTriggerJob extends BaseJob {
    final BaseStatsUploader owner;

    StatsTriggerJob(BaseStatsUploader owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    protected void doRun() {
        owner.restart();
    }
}
