// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.upnp.control;

import org.cybergarage.upnp.Action;

/** The device side of an action: reads the in-arguments, sets the out-arguments, returns success. */
public interface ActionListener {
    boolean actionControlReceived(Action action);
}
