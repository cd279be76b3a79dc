/*
 * Gson target for a JSON reply carrying the tag_id and timestamp keys, on top of the fields
 * inherited from CloudP2PResponse.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class CreateTagResponse extends CloudP2PResponse {

    private static final String TAG = "CreateTagResponse";

    @SerializedName("tag_id")
    public long mTagId;

    @SerializedName("timestamp")
    public long mTimeStamp;

}
