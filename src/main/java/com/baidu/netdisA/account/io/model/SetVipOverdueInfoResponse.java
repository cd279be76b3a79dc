/*
 * Gson response model that adds error_code, error_msg and a long request_id to the fields
 * inherited from BaseResponse. Absent keys leave these at 0 or null.
 */
package com.baidu.netdisA.account.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class SetVipOverdueInfoResponse extends BaseResponse {
    private static final String TAG = "SetVipOverdueInfoResponse";
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("error_msg")
    public String errorMsg;
    @SerializedName("request_id")
    public long requestId;
}
