/*
 * Gson target for a share list reply: "total_count" fills totalCount and "records" fills a list of
 * Feed entries, with errno from BaseResponse.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetShareListResponse extends BaseResponse {

    private static final String TAG = "GetShareOPListResponse";

    @SerializedName("total_count")
    public int                  totalCount;

    public ArrayList<Feed>      records;
}
