/*
 * Reports an install result as INSTALL_FINISH, with status 0 when errType is 0 and 1 otherwise,
 * passing errCode along; unlike the launch variant it starts no further step.
 */
package com.baidu.netdisA.dynamic;

import com.baidu.netdisA.dynamic.base.IInstallPluginListener;

class InstallListener implements IInstallPluginListener {
    private final DynamicPluginManager manager;

    InstallListener(DynamicPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInstallResult(String pluginId, int errType, int errCode) {
        if (errType == 0) {
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.INSTALL_FINISH, 0, errCode, pluginId);
        } else {
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.INSTALL_FINISH, 1, errCode, pluginId);
        }
    }
}
