/*
 * Gson model for a device statistics reply, filled from the JSON keys error_code, error_msg and
 * request_id; DeviceParser treats errorCode 0 as success and any other value as failure.
 */
package com.baidu.netdisA.statistics.activation.io.model;

import com.google.gson.annotations.SerializedName;

public class DeviceResponse {
    private static final String TAG = "DeviceResponse";
    /**
     * 错误代码
     */
    @SerializedName("error_code")
    public int errorCode;

    /**
     * 错误信息
     */
    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("request_id")
    public long requestId;

    /**
     * Gives e.g. "request_id:42,error_code:0,error_msg:null" when the reply carried no message.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("request_id:");
        sb.append(requestId);
        sb.append(",error_code:");
        sb.append(errorCode);
        sb.append(",error_msg:");
        sb.append(errorMsg);

        return sb.toString();
    }
}
