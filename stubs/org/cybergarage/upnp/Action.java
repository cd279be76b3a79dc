// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.upnp;

import org.cybergarage.upnp.control.ActionListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final String name;
    private final Map<String, String> arguments = new LinkedHashMap<String, String>();
    private UPnPStatus status = new UPnPStatus(0, "");
    Service service;

    public Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setArgumentValue(String argName, String value) {
        arguments.put(argName, value);
    }

    public void setArgumentValue(String argName, int value) {
        arguments.put(argName, String.valueOf(value));
    }

    public String getArgumentValue(String argName) {
        return arguments.get(argName);
    }

    public int getArgumentIntegerValue(String argName) {
        try {
            return Integer.parseInt(arguments.get(argName));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Set by the device side to say how the action went. */
    public void setStatus(int code, String description) {
        status = new UPnPStatus(code, description);
    }

    public UPnPStatus getStatus() {
        return status;
    }

    /**
     * Sends the action to its device. Fails when the device is not on the network; otherwise the
     * device's listener answers. A device with no listener answers with the argument values it holds.
     */
    public boolean postControlAction() {
        Device device = service == null ? null : service.device;
        if (device == null || !LocalNetwork.isRunning(device)) {
            setStatus(UPnPStatus.ACTION_FAILED, "device not reachable");
            return false;
        }
        setStatus(0, "");
        ActionListener l = device.actionListener;
        if (l == null) {
            return true;
        }
        boolean ok = l.actionControlReceived(this);
        if (!ok && status.getCode() == 0) {
            setStatus(UPnPStatus.ACTION_FAILED, "action failed");
        }
        return ok;
    }
}
