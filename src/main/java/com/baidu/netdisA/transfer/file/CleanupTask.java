package com.baidu.netdisA.transfer.file;

import com.baidu.netdisA.kernel.storage.config.ConfigStore2;

/**
 * Holds no state; each run commits ConfigStore2 again.
 */
final class CleanupTask implements Runnable {
    @Override
    public void run() {
        ConfigStore2.getInstance().commit();
    }
}
