/*
 * Callbacks a DlnaControlPoint makes about device discovery, forwarded events, and the outcome of
 * starting and stopping.
 */
package com.baidu.netdisA.device.dlna.dmc;

public interface IDLNAControlPointListener {
    void onDeviceAdded(DlnaDevice dlnaDevice);

    void onDeviceListChanged();

    void onDeviceRemoved(DlnaDevice dlnaDevice);

    void onEventReceived(String uuid, String varName, String value);

    void onStartResult(boolean success);

    void onStopResult(boolean success);
}
