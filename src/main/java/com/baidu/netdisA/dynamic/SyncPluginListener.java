package com.baidu.netdisA.dynamic;

/**
 * Told when a plug-in list sync ends: type 0 success, 1 failure with its code.
 */
public interface SyncPluginListener {
    void onSyncFinish(int type, int code);
}
