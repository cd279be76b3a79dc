/*
 * Forwards every change notification on the watched content URI to TransmitScheduler.schedule,
 * running on the handler thread passed in.
 */
package com.baidu.netdisA.p2pshare.transmit.download;

import android.database.ContentObserver;
import android.os.Handler;

class ScheduleObserver extends ContentObserver {
    final TransmitScheduler scheduler;

    public ScheduleObserver(TransmitScheduler scheduler, Handler handler) {
        super(handler);
        this.scheduler = scheduler;
    }

    @Override
    public void onChange(boolean selfChange) {
        scheduler.schedule();
    }
}
