// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.net;

public class HostInterface {
    private static volatile String ifAddress = "";

    public static void setInterface(String address) {
        ifAddress = address;
    }

    public static String getInterface() {
        return ifAddress;
    }
}
