/*
 * Base for the device replies, holding the request id, error code and error message shared by each
 * reply type here. Its subclasses copy only requestId into Parcels.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import com.google.gson.annotations.SerializedName;

public class DeviceResponse {

    private static final String TAG = DeviceResponse.class.getSimpleName();

    @SerializedName("request_id")
    public long requestId;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @Override
    public String toString() {
        // A reply with id 7, code 0 and no message gives request_id:7,error_code:0,error_msg:null.
        return "request_id:" + requestId + ",error_code:" + errorCode + ",error_msg:" + errorMsg;
    }

}
