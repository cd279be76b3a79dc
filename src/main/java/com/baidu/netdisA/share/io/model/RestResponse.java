/*
 * Base shape of rest responses, adding a request id, error code and error message to the common
 * BaseResponse fields. Gson fills these fields through their SerializedName keys.
 */
package com.baidu.netdisA.share.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * @classFileName: RestResponse.java
 * @classDescription: Rest类接口返回数据结构
 */
public class RestResponse extends BaseResponse {
    private static final String TAG = "Rest";
    
    /** 请求id */
    @SerializedName("request_id")
    public long requestId;
    
    /** rest返回的错误码 */
    @SerializedName("error_code")
    public int errorCode;
    
    /** 解释error_code字段传入的问题 */
    @SerializedName("error_msg")
    public String errorMsg;

    /**
     * Prints only the three rest fields, in the order of their JSON keys, and leaves out the
     * inherited BaseResponse fields.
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
