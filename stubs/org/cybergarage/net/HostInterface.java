// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.net;

public class HostInterface {
    /** The stand-in's network is in-process, so the interface it would bind to makes no difference. */
    public static void setInterface(String address) {
    }
}
