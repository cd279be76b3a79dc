/*
 * Holds the kind, value and parameters of what an ad does when tapped, and runs a tap through an
 * IClickable that is created on first use. Advertise embeds one and copies its three fields
 * through a Parcel.
 */
package com.baidu.netdisA.advertise.io.model;

import com.baidu.netdisA.kernel.util.NoProguard;

/**
 * 广告绑定的行为。
 *
 */
public class Action implements NoProguard {

    public static final int FROM_SPLASH = 0;
    public static final int FROM_CLOUD_DISCOVERY_BANNER = 1;
    public static final int FROM_DSP_DISCOVERY_BANNER = 2;
    public static final int FROM_LIST_ICON = 3;
    public static final int FROM_VIDEO_ICON = 4;
    public static final int FROM_IMAGE_ICON = 5;

    public String type;
    public String action;
    public ActionParam param;

    protected transient IClickable mClickable;

    /**
     * Creates an ActionClickable once and reuses it afterwards; a subclass may set mClickable
     * beforehand to replace that default.
     */
    public void click() {
        if (this.mClickable == null) {
            this.mClickable = new ActionClickable(this);
        }

        this.mClickable.performClick();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Action [");
        sb.append(type != null ? "type=" + type : "null");
        sb.append(action != null ? "action=" + action : "null");
        sb.append(param != null ? "param=" + param : "null");
        sb.append("]");
        return sb.toString();
    }

}
