// Stand-in for the player SDK's DLNA provider (com.baidu.cyberplayer.dlna), which no registry serves: a
// DLNA controller over the UPnP stand-in (org.cybergarage), so the renderers a run starts are listed and driven.
package com.baidu.cyberplayer.dlna;

public enum DLNAEventType {
    RENDER_STATE_UPDATE, DURATION_UPDATE, POSITION_UPDATE, VOLUME_UPDATE
}
