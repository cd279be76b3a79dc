package com.baidu.netdisA.transfer.file;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * Holds no state; each run commits PersonalConfigStore again.
 */
final class CleanupTask implements Runnable {
    @Override
    public void run() {
        PersonalConfigStore.getInstance().commit();
    }
}
