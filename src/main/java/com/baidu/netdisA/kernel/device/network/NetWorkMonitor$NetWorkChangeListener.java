package com.baidu.netdisA.kernel.device.network;

public interface NetWorkMonitor$NetWorkChangeListener
{
    /**
     * Both flags come from NetWorkUtils' cache and may be up to ten seconds old.
     */
    void onNetworkChanged(boolean isConnected, boolean isWifi);
}
