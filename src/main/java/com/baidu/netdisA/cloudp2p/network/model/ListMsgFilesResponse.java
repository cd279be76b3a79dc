/*
 * Response holding the has_more flag and the ShareListBody records of a message file listing, plus
 * a plain timestamp field.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class ListMsgFilesResponse extends CloudP2PResponse {

    private static final String TAG = ListMsgFilesResponse.class.getSimpleName();
    public long timestamp;

    @SerializedName("has_more")
    public int mHasMore;

    @SerializedName("records")
    public ShareListBody mShareRecords;
}
