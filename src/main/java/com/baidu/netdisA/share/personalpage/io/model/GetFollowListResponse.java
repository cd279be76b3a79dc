/*
 * Gson target for a follow list reply, with "total_count" mapped to totalCount and "follow_list"
 * to a list of FollowInfo entries.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetFollowListResponse extends BaseResponse {

    private static final String TAG = "GetFollowListResponse";

    @SerializedName("total_count")
    public int totalCount;

    @SerializedName("follow_list")
    public ArrayList<FollowInfo> followList;

}
