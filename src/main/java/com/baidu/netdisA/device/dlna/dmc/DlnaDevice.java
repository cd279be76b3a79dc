/*
 * Captures a UPnP device's UDN, base URL, type, friendly name, location and icons at construction
 * time. Later changes to the library's device are not reflected here.
 */
package com.baidu.netdisA.device.dlna.dmc;

import java.util.List;

import org.cybergarage.upnp.Device;

public class DlnaDevice {
    private List<DeviceIcon> icons;
    private String udn;
    private String urlBase;
    private String deviceType;
    private String friendlyName;

    private String location;

    /**
     * The no-argument constructor leaves every field null.
     */
    public DlnaDevice() {
    }

    public DlnaDevice(Device device) {
        this.udn = device.getUDN();
        this.urlBase = device.getURLBase();
        this.deviceType = device.getDeviceType();
        this.friendlyName = device.getFriendlyName();
        this.location = device.getLocation();
        // Icons stay null, not empty, when the device reports no icon list or an empty one, so
        // callers of getIcons must handle null.
        if (device.getIconList() != null && device.getIconList().size() != 0) {
            DeviceIcon iconProcessor = new DeviceIcon(this);
            this.icons = iconProcessor.fromIconList(device.getIconList());
        }
    }

    public List<DeviceIcon> getIcons() {
        return this.icons;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public String getUrlBase() {
        return this.urlBase;
    }

    public String getLocation() {
        return this.location;
    }

    public String getUdn() {
        return this.udn;
    }
}
