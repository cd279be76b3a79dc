/*
 * Gson-mapped reply to a batch transfer request, carrying the task id from the "task_id" key.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class BatchTransferResponse extends CloudP2PResponse {
    private static final String TAG = "BatchTransferResponse";

    @SerializedName("task_id")
    public String mTaskId;
}
