/*
 * A control point preset to call the GetDeviceBindInfo action on devices offering the bind-manager
 * service type. getBindDevices lists the currently known devices that offer that same service.
 */
package com.baidu.netdisA.device.dlna;

import com.baidu.netdisA.device.dlna.dmc.DlnaControlPoint;
import com.baidu.netdisA.device.dlna.dmc.DlnaDevice;

import java.util.ArrayList;

public class DeviceBindInfoPoint extends DlnaControlPoint {
    public DeviceBindInfoPoint() {
        super("GetDeviceBindInfo", "urn:schemas-upnp-org:service:BaiduBindManager:1");
    }

    public ArrayList<DlnaDevice> getBindDevices() {
        return getDevicesWithService("urn:schemas-upnp-org:service:BaiduBindManager:1");
    }
}
