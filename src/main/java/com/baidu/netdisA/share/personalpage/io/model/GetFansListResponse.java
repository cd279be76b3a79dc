/*
 * Gson target for a fans list reply: "total_count" fills totalCount and "fans_list" fills fansList
 * with FansInfo entries, beside the inherited errno.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Class 粉丝列表Response
 *
 */
public class GetFansListResponse extends BaseResponse {

    private static final String TAG = "GetFansListResponse";

    @SerializedName("total_count")
    public int totalCount;

    @SerializedName("fans_list")
    public ArrayList<FansInfo> fansList;

}
