/*
 * Merges the serverUk values of a set of devices into the comma-separated "p2pshare_uk_list"
 * config entry on a background thread. Values already present are skipped, and the result is
 * committed.
 */
package com.baidu.netdisA.p2pshare;

import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.util.HashSet;

/**
 * Saves the uk list on a separate thread
 */
class UkListSaveTask extends Thread {

    final UkListSaver owner;

    private HashSet<NearFieldDevice> devices;

    public UkListSaveTask(UkListSaver saver, HashSet<NearFieldDevice> deviceSet) {
        super();
        owner = saver;
        // A shallow copy of the set is iterated, so later adds or removes on the caller's set do
        // not affect this task.
        devices = (HashSet<NearFieldDevice>) deviceSet.clone();
    }

    @Override
    public void run() {
        if (devices != null && !devices.isEmpty()) {
            // The class-level lock serializes the read, merge and write of concurrent tasks, so
            // one task's update is not overwritten by another.
            synchronized (UkListSaveTask.class) {
            String ukString = ConfigStore.getInstance().getString("p2pshare_uk_list", "");
            StringBuffer buffer = new StringBuffer(ukString);
            for (NearFieldDevice device : devices) {
                if (device != null && !TextUtils.isEmpty(device.serverUk)) {
                    String uk = device.serverUk;
                    // Both sides are wrapped in commas so that only whole entries match; with
                    // "123,45" stored, "12" is not found inside "123" and is appended.
                    if (!("," + buffer + ",").contains("," + uk + ",")) {
                        if (buffer.length() != 0) {
                            buffer.append(",");
                        }
                        buffer.append(uk);
                    }
                }
            }
            ConfigStore.getInstance().putString("p2pshare_uk_list", buffer.toString());
            ConfigStore.getInstance().commit();
            }
        }
    }

}
