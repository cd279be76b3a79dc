// Stand-in for the player SDK's DLNA provider (com.baidu.cyberplayer.dlna), which no registry serves: a
// DLNA controller over the UPnP stand-in (org.cybergarage), so the renderers a run starts are listed and driven.
package com.baidu.cyberplayer.dlna;

public class AVMetaData {
    private String title;
    private String videoURL;
    private String mimeType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** The app sets no subtitle script, so there is none. */
    public String getScriptURL() {
        return null;
    }

    public String getScriptMimeType() {
        return null;
    }
}
