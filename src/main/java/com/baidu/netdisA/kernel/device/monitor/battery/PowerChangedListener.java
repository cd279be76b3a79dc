/*
 * Callback that receives a new power level as an int.
 */
package com.baidu.netdisA.kernel.device.monitor.battery;

public interface PowerChangedListener
{
    void onPowerLevelChanged(int level);
}
