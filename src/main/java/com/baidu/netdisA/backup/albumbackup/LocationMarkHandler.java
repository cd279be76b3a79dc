/*
 * Handles messages on the handler that AlbumObserverManager gives its observers. A message with
 * what 1 goes through location marking unless marking is disabled, and what 2 goes straight to a
 * video backup check.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;

class LocationMarkHandler extends Handler {

    private LocationMarker locationMarker = new LocationMarker();

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (ConfigStore.getInstance().getBoolean("disable_location_mark",
                        false)) {
                    AlbumBackupController.handleLocationMark(true);
                    break;
                }
                locationMarker.requestLocation();
                break;
            case 2:
                AlbumBackupController.handleLocationMark(false);
                break;
            default:
                break;
        }
        // Removing queued messages with the same what folds a burst of changes into one handling.
        removeMessages(msg.what);
        super.handleMessage(msg);
    }
}
