// Stand-in for the player SDK's DLNA provider (com.baidu.cyberplayer.dlna), which no registry serves: a
// DLNA controller over the UPnP stand-in (org.cybergarage), so the renderers a run starts are listed and driven.
package com.baidu.cyberplayer.dlna;

public enum DLNADeviceType {
    MEDIA_RENDERER("urn:schemas-upnp-org:device:MediaRenderer:1");

    final String upnpType;

    DLNADeviceType(String upnpType) {
        this.upnpType = upnpType;
    }
}
