/*
 * Base class for replies that report a request id, an error code and an error message, which Gson
 * fills from the snake_case JSON keys.
 */
package com.baidu.netdisA.preview.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 基础response父类，包含 request_id、error_code 和 error_msg 字段
 */
public class RestResponse extends BaseResponse {

    private static final String TAG = "Rest";

    @SerializedName("request_id")
    public long requestId;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @Override
    public String toString() {
        // A reply with id 5, code 0 and no message gives
        // "request_id:5,error_code:0,error_msg:null".
        return "request_id:" + requestId + ","
                + "error_code:" + errorCode + "," +
                "error_msg:" + errorMsg;
    }
}
