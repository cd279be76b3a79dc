/*
 * Gson target for the hot user category reply, whose "hot_type" array fills a list of HotUserType.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetHotUserTypeResponse extends BaseResponse {

    private static final String TAG = "GetHotUserTypeResponse";

    @SerializedName("hot_type")
    public ArrayList<HotUserType> hotUserTypeList;

    @Override
    public String toString() {
        return "GetHotUserTypeResponse [errno=" + errno + ", hotUserTypeList="
                + hotUserTypeList + "]";
    }

}
