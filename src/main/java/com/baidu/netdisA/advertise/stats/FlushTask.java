/*
 * A Runnable that the manager's executor runs to flush the pending events.
 */
package com.baidu.netdisA.advertise.stats;

class FlushTask implements Runnable
{
    final AdvertiseStatsManager manager;

    FlushTask(AdvertiseStatsManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        manager.flush();
    }
}
