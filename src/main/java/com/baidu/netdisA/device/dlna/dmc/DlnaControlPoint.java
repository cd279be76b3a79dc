/*
 * A UPnP control point that carries one action name and one service type, used to filter and query
 * devices. Its constructor registers a device-change listener and an event listener, and both read
 * the package-private fields here. A listener or UUID callback set later therefore takes effect
 * for the callbacks that follow. The class also wraps subscription, unsubscription, stop and
 * start, reporting start and stop results to the registered listener when one is set.
 */
package com.baidu.netdisA.device.dlna.dmc;

import java.util.ArrayList;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.event.EventListener;

public class DlnaControlPoint extends ControlPoint {
    String actionName = null;
    IDLNAControlPointListener listener;
    private DeviceChangeListener deviceChangeListener = new ControlPointDeviceChangeListener(this);
    EventListener eventListener = new ControlPointEventListener(this);
    String serviceType = null;
    IUUIDCallBack uuidCallBack;

    public DlnaControlPoint(String action, String serviceType) {
        addDeviceChangeListener(this.deviceChangeListener);
        addEventListener(this.eventListener);
        this.actionName = action;
        this.serviceType = serviceType;
    }

    /**
     * Returns the subscription ID only when the device with this UDN exists, has the given action
     * and service, the service is not yet subscribed, and subscribing succeeds. In every other
     * case it returns null, including when a subscription already exists.
     */
    public String subscribeService(String UUID, String actionNameP, String serviceTypeP) {
        String sid = null;
        Device dev = getDevice(UUID);
        if (dev != null && dev.getAction(actionNameP) != null) {
            Service s = dev.getService(serviceTypeP);
            if (s != null && !isSubscribed(s) && subscribe(s)) {
                sid = s.getSID();
            }
        }
        return sid;
    }

    /**
     * Builds a fresh list of wrappers, one for each currently known device that offers the service
     * type; devices without it are skipped.
     */
    public ArrayList<DlnaDevice> getDevicesWithService(String serviceType) {
        ArrayList<DlnaDevice> deviceArrayList = new ArrayList<>();
        DeviceList devList = getDeviceList();
        int deviceCount = devList.size();
        for (int i = 0; i < deviceCount; i++) {
            Device device = devList.getDevice(i);
            Service service = device.getService(serviceType);
            if (service != null) {
                deviceArrayList.add(new DlnaDevice(device));
            }
        }
        return deviceArrayList;
    }

    public void setListener(IDLNAControlPointListener listener) {
        this.listener = listener;
    }

    public void setUuidCallBack(IUUIDCallBack uuidCallBack) {
        this.uuidCallBack = uuidCallBack;
    }

    public boolean hasService(Device device, String serviceType) {
        if (device == null) {
            return false;
        }
        return device.getService(serviceType) != null;
    }

    /**
     * With notify true and a listener set, the stop result is also passed to onStopResult;
     * otherwise the stop happens silently.
     */
    public boolean stopControlPoint(boolean notify) {
        boolean result = false;
        if (notify) {
            if (this.listener != null) {
                result = super.stop();
                if (result) {
                    this.listener.onStopResult(true);
                } else {
                    this.listener.onStopResult(false);
                }
            } else {
                result = super.stop();
            }
        } else {
            result = super.stop();
        }
        return result;
    }

    public void unsubscribeService(String UUID, String actionNameP, String serviceTypeP) {
        Device dev = getDevice(UUID);
        if (dev != null && dev.getAction(actionNameP) != null) {
            Service s = dev.getService(serviceTypeP);
            if (s != null && isSubscribed(s)) {
                unsubscribe(s);
            }
        }
    }

    /**
     * Follows the same pattern as stopping: the listener, if any, receives onStartResult with the
     * outcome of the library's start.
     */
    @Override // org.cybergarage.upnp.ControlPoint
    public boolean start() {
        boolean result = false;
        if (this.listener == null) {
            return super.start();
        }
        result = super.start();
        if (result) {
            this.listener.onStartResult(true);
        } else {
            this.listener.onStartResult(false);
        }
        return result;
    }
}
