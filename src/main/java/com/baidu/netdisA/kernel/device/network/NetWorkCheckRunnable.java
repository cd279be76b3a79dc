/*
 * Runs the delayed check that NetWorkMonitor posts, reading connection and Wi-Fi state through
 * NetWorkUtils' ten-second caches and passing both to the monitor's listener.
 */
package com.baidu.netdisA.kernel.device.network;

class NetWorkCheckRunnable implements Runnable
{
    final NetWorkMonitor monitor;
    
    NetWorkCheckRunnable(final NetWorkMonitor monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void run() {
        // While this is false, the monitor's onReceive does not schedule another check, so
        // broadcasts that arrive during the callback are ignored.
        this.monitor.enabled.set(false);
        new StringBuilder("isConnected=").append(NetWorkUtils.isConnected(this.monitor.lastContext)).append(" isWifi=").append(NetWorkUtils.isWifi(this.monitor.lastContext));
        if (this.monitor.listener != null) {
            this.monitor.listener.onNetworkChanged(NetWorkUtils.isConnected(this.monitor.lastContext), NetWorkUtils.isWifi(this.monitor.lastContext));
        }
        this.monitor.enabled.set(true);
    }
}
