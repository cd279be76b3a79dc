/*
 * Watches media mount and unmount broadcasts for file-scheme storage paths and tells a listener
 * whether the primary or the secondary storage path changed. The constructor takes the shared
 * storage cache and registers the receiver right away, so broadcasts can arrive as soon as it
 * returns. unregister removes the receiver and drops the listener, so any broadcast still being
 * handled notifies no one.
 */
package com.baidu.netdisA.kernel.device.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;

public class StorageStatusMonitor extends BroadcastReceiver {
    public interface StateChangeListener
    {
        void onPrimaryStorageChanged();
    
        void onSecondaryStorageChanged();
    }

    private StateChangeListener listener;
    private DeviceFileCache storageHelper;

    public StorageStatusMonitor(final Context context, final StateChangeListener listener) {
        this.storageHelper = DeviceFileCache.getInstance(context);
        this.listener = listener;
        this.registerMediaReceiver(context);
    }

    private void registerMediaReceiver(final Context context) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media broadcasts carry a file URI, and a filter with actions but no data scheme would
        // not match them.
        intentFilter.addDataScheme("file");
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(final Context context) {
        context.unregisterReceiver(this);
        this.listener = null;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        new StringBuilder("intent.getAction()= ").append(intent.getAction());
        if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED") || intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED")) {
            if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
                // On a mount the cache is rebuilt before the paths are compared, so a newly
                // mounted volume's path can match; an unmount uses the cached paths.
                this.storageHelper = DeviceFileCache.refresh(context);
            }
            // Primary is checked first, so a path equal to both fires only the primary callback,
            // and a path matching neither fires nothing.
            if (intent.getData().getPath().equals(this.storageHelper.getPrimaryPath())) {
                if (this.listener != null) {
                    this.listener.onPrimaryStorageChanged();
                }
            }
            else if (intent.getData().getPath().equals(this.storageHelper.getSecondaryPath())) {
                if (this.listener != null) {
                    this.listener.onSecondaryStorageChanged();
                }
            }
        }
    }
}
