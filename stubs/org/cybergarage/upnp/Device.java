// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.upnp;

import org.cybergarage.upnp.control.ActionListener;

import java.util.ArrayList;
import java.util.List;

/** A UPnP device. start() puts it on the network, stop() takes it off. */
public class Device {
    private String udn;
    private String friendlyName;
    private String deviceType;
    private final IconList iconList = new IconList();
    private final List<Service> services = new ArrayList<Service>();
    ActionListener actionListener;

    public Device(String udn, String deviceType, String friendlyName) {
        this.udn = udn;
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
    }

    public String getUDN() {
        return udn;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /** An in-process device has no description document, so no location or URL base. */
    public String getLocation() {
        return null;
    }

    public String getURLBase() {
        return null;
    }

    /** Nor any icons. */
    public IconList getIconList() {
        return iconList;
    }

    public void addService(Service service) {
        service.device = this;
        services.add(service);
    }

    public Service getService(String serviceType) {
        for (Service s : services) {
            if (s.getServiceType().equals(serviceType)) {
                return s;
            }
        }
        return null;
    }

    public Action getAction(String name) {
        for (Service s : services) {
            Action a = s.getAction(name);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public boolean start() {
        return LocalNetwork.join(this);
    }

    public boolean stop() {
        return LocalNetwork.leave(this);
    }
}
