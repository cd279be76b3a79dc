/*
 * Reports the outcome of running a plugin: LAUNCH_FINISH carries status 0 when errType is 0 and 1
 * otherwise, along with errCode.
 */
package com.baidu.netdisA.dynamic;

import com.baidu.netdisA.dynamic.base.IExecutePluginListener;

class ExecuteListener implements IExecutePluginListener {
    private final DynamicPluginManager manager;

    ExecuteListener(DynamicPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onExecuteResult(String pluginId, int errType, int errCode) {
        if (errType == 0) {
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.LAUNCH_FINISH, 0, errCode, pluginId);
        } else {
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.LAUNCH_FINISH, 1, errCode, pluginId);
        }
        // Sent after either branch with status 0 and code 0, so this message does not carry a
        // failed launch's status.
        DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.FLOW_LAUNCH_FINISH, 0, 0, pluginId);
    }
}
