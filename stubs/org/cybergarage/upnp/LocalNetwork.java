// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.upnp;

import java.util.ArrayList;
import java.util.List;

/** The stand-in's network: the running devices and control points of this process. */
final class LocalNetwork {
    private static final List<Device> devices = new ArrayList<Device>();
    private static final List<ControlPoint> controlPoints = new ArrayList<ControlPoint>();

    static boolean join(Device device) {
        List<ControlPoint> cps;
        synchronized (LocalNetwork.class) {
            if (device.getUDN() == null || devices.contains(device)) {
                return false;
            }
            devices.add(device);
            cps = new ArrayList<ControlPoint>(controlPoints);
        }
        for (ControlPoint cp : cps) {
            cp.found(device);
        }
        return true;
    }

    static boolean leave(Device device) {
        List<ControlPoint> cps;
        synchronized (LocalNetwork.class) {
            if (!devices.remove(device)) {
                return false;
            }
            cps = new ArrayList<ControlPoint>(controlPoints);
        }
        for (ControlPoint cp : cps) {
            cp.lost(device);
        }
        return true;
    }

    static synchronized boolean isRunning(Device device) {
        return devices.contains(device);
    }

    static synchronized List<Device> runningDevices() {
        return new ArrayList<Device>(devices);
    }

    static synchronized void addControlPoint(ControlPoint cp) {
        if (!controlPoints.contains(cp)) {
            controlPoints.add(cp);
        }
    }

    static synchronized void removeControlPoint(ControlPoint cp) {
        controlPoints.remove(cp);
    }

    static void notifyEvent(Service service, String varName, String value) {
        List<ControlPoint> cps;
        synchronized (LocalNetwork.class) {
            cps = new ArrayList<ControlPoint>(controlPoints);
        }
        for (ControlPoint cp : cps) {
            cp.event(service, varName, value);
        }
    }
}
