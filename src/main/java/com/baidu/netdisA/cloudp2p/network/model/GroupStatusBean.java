/*
 * Gson-mapped pair that holds a group id read from "gid" and an integer status read from "status".
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class GroupStatusBean {
    @SerializedName("gid")
    public long groupId;

    @SerializedName("status")
    public int status;
}
