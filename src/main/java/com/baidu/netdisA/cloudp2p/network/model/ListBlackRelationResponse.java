/*
 * Response listing blocked users. Gson fills the count as text, the UserProfile entries and a
 * has_more flag.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 获取黑名单返回类
 *
 */
public class ListBlackRelationResponse extends CloudP2PResponse {

    private static final String TAG = ListBlackRelationResponse.class.getSimpleName();

    @SerializedName("count")
    public String mCount;

    @SerializedName("black_list")
    public ArrayList<UserProfile> mBlackList;

    @SerializedName("has_more")
    public int mHasMore;

}
