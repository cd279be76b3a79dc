/*
 * Callback pair for a power source being connected or disconnected.
 */
package com.baidu.netdisA.kernel.device.monitor.battery;

public interface PowerListener
{
    void onPowerConnected();
    
    void onPowerDisconnected();
}
