/*
 * Gson target for a polling diff reply, adding a timestamp, two int read markers and a long array
 * to the fields of CloudP2PResponse; it is not Parcelable.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class PollingQueryDiffResponse extends CloudP2PResponse {

    private static final String TAG = PollingQueryDiffResponse.class
            .getSimpleName();
    
    @SerializedName("timestamp")
    public long mTimeStamp;

    @SerializedName("single_msg_read")
    public int mSingleMsgRead;

    @SerializedName("group_list_read")
    public int mGroupListRead;
    
    @SerializedName("group_msg_read")
    public long[] mGroupMsgRead;
    
}
