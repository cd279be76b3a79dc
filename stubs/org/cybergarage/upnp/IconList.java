// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.upnp;

import java.util.Vector;

public class IconList extends Vector<Icon> {
}
