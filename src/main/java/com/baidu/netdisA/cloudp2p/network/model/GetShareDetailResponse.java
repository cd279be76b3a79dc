/*
 * Gson target for a share's details: a long timestamp, a has_more flag and a list of
 * ShareFileInfoBean records. It is not Parcelable.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetShareDetailResponse extends CloudP2PResponse {
    private static final String TAG = "GetShareDetailResponse";
    @SerializedName("timestamp")
    public long timestamp;
    
    @SerializedName("has_more")
    public int hasMore;
    
    @SerializedName("records")
    public ArrayList<ShareFileInfoBean> mShareFiles;
    
}
