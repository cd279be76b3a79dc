// Stand-in for the player SDK's DLNA provider (com.baidu.cyberplayer.dlna), which no registry serves: a
// DLNA controller over the UPnP stand-in (org.cybergarage), so the renderers a run starts are listed and driven.
package com.baidu.cyberplayer.dlna;

/** An item of a media server's folder. */
public class FileItem {
    public String id;
    public String title;
    public String url;
    public boolean isFolder;
}
