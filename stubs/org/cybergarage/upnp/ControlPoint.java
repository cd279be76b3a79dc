// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Finds the devices on the network while started, reports them and passes on the events of subscribed services. */
public class ControlPoint {
    private final List<DeviceChangeListener> deviceChangeListeners = new ArrayList<DeviceChangeListener>();
    private final List<EventListener> eventListeners = new ArrayList<EventListener>();
    private final DeviceList deviceList = new DeviceList();
    private final Map<Service, String> subscriptions = new HashMap<Service, String>();
    private long eventSeq;
    private boolean running;

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        deviceChangeListeners.add(listener);
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * This stub always returns true, unlike CyberLink, whose start opens its network servers and
     * returns false when they fail to open.
     */
    public boolean start() {
        running = true;
        LocalNetwork.addControlPoint(this);
        search();
        return true;
    }

    public boolean stop() {
        running = false;
        LocalNetwork.removeControlPoint(this);
        synchronized (this) {
            for (Service s : subscriptions.keySet()) {
                s.setSID("");
            }
            subscriptions.clear();
            deviceList.clear();
        }
        return true;
    }

    public void search() {
        if (!running) {
            return;
        }
        for (Device d : LocalNetwork.runningDevices()) {
            found(d);
        }
    }

    /**
     * The target is ignored in this stub, unlike CyberLink, which sends its search with that
     * target as the search type; here each running device on the in-process network is reported.
     */
    public void search(String target) {
        search();
    }

    public synchronized DeviceList getDeviceList() {
        DeviceList copy = new DeviceList();
        copy.addAll(deviceList);
        return copy;
    }

    public synchronized Device getDevice(String udn) {
        for (Device d : deviceList) {
            if (d.getUDN().equals(udn)) {
                return d;
            }
        }
        return null;
    }

    public synchronized boolean isSubscribed(Service service) {
        return subscriptions.containsKey(service);
    }

    public boolean subscribe(Service service) {
        synchronized (this) {
            if (!running || service.device == null || !LocalNetwork.isRunning(service.device)) {
                return false;
            }
            String sid = "uuid:" + UUID.randomUUID();
            subscriptions.put(service, sid);
            service.setSID(sid);
        }
        return true;
    }

    public synchronized boolean unsubscribe(Service service) {
        if (subscriptions.remove(service) == null) {
            return false;
        }
        service.setSID("");
        return true;
    }

    void found(Device device) {
        synchronized (this) {
            if (!running || deviceList.contains(device)) {
                return;
            }
            deviceList.add(device);
        }
        for (DeviceChangeListener l : new ArrayList<DeviceChangeListener>(deviceChangeListeners)) {
            l.deviceAdded(device);
        }
    }

    void lost(Device device) {
        synchronized (this) {
            if (!deviceList.remove(device)) {
                return;
            }
        }
        for (DeviceChangeListener l : new ArrayList<DeviceChangeListener>(deviceChangeListeners)) {
            l.deviceRemoved(device);
        }
    }

    void event(Service service, String varName, String value) {
        String sid;
        long seq;
        synchronized (this) {
            sid = subscriptions.get(service);
            if (sid == null) {
                return;
            }
            seq = ++eventSeq;
        }
        for (EventListener l : new ArrayList<EventListener>(eventListeners)) {
            l.eventNotifyReceived(sid, seq, varName, value);
        }
    }
}
