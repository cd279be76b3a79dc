/*
 * Extends CloudP2PResponse with a task id and three integer limits, which Gson parses from
 * task_id, limit, num_limit_no_vip and num_limit_no_super_vip.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class TransferShareResponse extends CloudP2PResponse {

    private static final String TAG = "TransferShareResponse";
    @SerializedName("task_id")
    public long mTaskId;
    @SerializedName("limit")
    public int limit;
    @SerializedName("num_limit_no_vip")
    public int noVipLimit;
    @SerializedName("num_limit_no_super_vip")
    public int noSVipLimit;
}
