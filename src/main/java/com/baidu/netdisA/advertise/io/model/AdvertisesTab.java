/*
 * Groups Advertise lists by placement, each bound by SerializedName to one JSON key: splash,
 * discovery banner, list icon, video icon and image icon. Any list absent from the JSON stays
 * null.
 */
package com.baidu.netdisA.advertise.io.model;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 启屏、发现页banner及各类图标广告列表
 * 
 *
 */
public class AdvertisesTab implements NoProguard {

    @SerializedName("android-splash")
    public ArrayList<Advertise> splashes;

    @SerializedName("android-discovery-banner")
    public ArrayList<Advertise> discoveryBanners;

    @SerializedName("android-listicon")
    public ArrayList<Advertise> listIcons;

    @SerializedName("android-videoicon")
    public ArrayList<Advertise> videoIcons;

    @SerializedName("android-imageicon")
    public ArrayList<Advertise> imageIcons;

    public AdvertisesTab() {
    }

    /**
     * Prints only discoveryBanners and splashes, each one or the word null; the three icon lists
     * are not shown.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdvertisesTab [");
        sb.append(discoveryBanners != null ? "discoveryBanners=" + discoveryBanners : "null");
        sb.append(splashes != null ? "splashes=" + splashes : "null");
        sb.append("]");
        return sb.toString();
    }
}
