/*
 * Wraps the per-placement ad lists, read from the JSON key tab, with a version string;
 * GetAdvertisesTabResponse holds one as its list field, and toString prints each part or null.
 */
package com.baidu.netdisA.advertise.io.model;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * 广告列表
 *
 */
public class AdvertisesList implements NoProguard {

    @SerializedName("tab")
    public AdvertisesTab advertisesTab;
    public String version;


    public AdvertisesList() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdvertisesList [");
        sb.append(advertisesTab != null ? "advertisesTab=" + advertisesTab : "null");
        sb.append(version != null ? "version=" + version : "null");
        sb.append("]");
        return sb.toString();
    }
}
