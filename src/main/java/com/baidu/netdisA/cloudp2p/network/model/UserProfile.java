package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("avatar_url")
    public String avatarUrl; // can be null
    @SerializedName("nick_name")
    public String nickName; // can be null
    @SerializedName("uname")
    public String userName; // can be null
    @SerializedName("uk")
    public long userKey;
    /**
     * If "uk" is missing from the JSON, Gson leaves userKey at its default of 0.
     */
    @SerializedName("third")
    public int thirdType;
    @SerializedName("intro")
    public String intro; // can be null
}
