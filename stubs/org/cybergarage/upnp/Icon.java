// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.upnp;

public class Icon {
    private int width;
    private int height;
    private int depth;
    private String mimeType;
    private String url;

    public Icon(String mimeType, int width, int height, int depth, String url) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getURL() {
        return url;
    }
}
