/*
 * Response to a tag listing call with a server timestamp and an EmptyBean under records. toString
 * reports only errno and the timestamp.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class ListTagResponse extends CloudP2PResponse {

    private static final String TAG = "GetGroupMsgListResponse";

    // 服务器时间戳
    @SerializedName("timestamp")
    public int mTimeStamp;

    @SerializedName("records")
    public EmptyBean mRecords;


    @Override
    public String toString() {
        return "GetGroupMsgListResponse [errno=" + errno + ", timestamp=" + mTimeStamp + "]";
    }

}
