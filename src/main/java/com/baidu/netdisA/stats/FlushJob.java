/*
 * Background job that, when run, hands control back to its StatsBatchSender by calling restart().
 */
package com.baidu.netdisA.stats;

import com.baidu.netdisA.kernel.job.BaseJob;

class FlushJob extends BaseJob {

    final StatsBatchSender owner;

    FlushJob(StatsBatchSender owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    protected void doRun() {
        owner.restart();
    }
}
