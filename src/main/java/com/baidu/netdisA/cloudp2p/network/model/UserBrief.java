/*
 * Gson fills this from the JSON keys name and uk; a missing uk leaves userKey at 0.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class UserBrief {
    @SerializedName("name")
    public String accountName; // can be null
    @SerializedName("uk")
    public long userKey;
}
