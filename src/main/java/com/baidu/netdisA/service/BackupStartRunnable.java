/*
 * Starts a PIM sync with argument 6 when run. NetworkChangeHandler starts it on its own thread.
 */
package com.baidu.netdisA.service;

import com.baidu.netdisA.backup.pim.control.PimSyncManager;

class BackupStartRunnable implements Runnable {
    final NetworkChangeHandler mOwner;

    BackupStartRunnable(NetworkChangeHandler owner) {
        mOwner = owner;
    }

    @Override
    public void run() {
        //网络为wifi状态时
        PimSyncManager.getInstance().startSync(6);
    }
}
