// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.upnp;

import java.util.ArrayList;
import java.util.List;

public class Service {
    private final String serviceType;
    private final List<Action> actions = new ArrayList<Action>();
    private String sid = "";
    Device device;

    public Service(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void addAction(Action action) {
        action.service = this;
        actions.add(action);
    }

    public Action getAction(String name) {
        for (Action a : actions) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public String getSID() {
        return sid;
    }

    void setSID(String sid) {
        this.sid = sid == null ? "" : sid;
    }

    /** The device side: a state variable changed; subscribers get an event. */
    public void notify(String varName, String value) {
        LocalNetwork.notifyEvent(this, varName, value);
    }
}
