package com.baidu.netdisA.kernel.device.monitor;

/**
 * Called for both mounts and unmounts. The kind of event is not passed.
 */
public interface StorageStatusMonitor$StateChangeListener
{
    void onPrimaryStorageChanged();
    
    void onSecondaryStorageChanged();
}
