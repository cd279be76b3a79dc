/*
 * Gson target for the hot user list reply: a list of HotUserInfo entries under "hotuser_list",
 * plus the inherited errno.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetHotUserListResponse extends BaseResponse {
    private static final String TAG = "GetHotUserListResponse";

    @SerializedName("hotuser_list")
    public ArrayList<HotUserInfo> hotUserList;

}
