package com.baidu.netdisA.ui.advertise;

import android.database.ContentObserver;

/**
 * Reloads the advertises to show whenever the schedule table changes.
 */
class ScheduleObserver extends ContentObserver {
    final AdvertiseShowManager manager;

    ScheduleObserver(AdvertiseShowManager manager) {
        super(null);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        manager.loadAdvertises();
    }
}
