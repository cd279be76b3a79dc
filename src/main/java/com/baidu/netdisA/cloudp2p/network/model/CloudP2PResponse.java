/*
 * Base for the cloud p2p responses. It adds the request id from "request_id" and a success check
 * on the inherited errno.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CloudP2PResponse extends BaseResponse {
    private static final String TAG = "CloudP2PResponse";

    public static final int NO_ERROR = 0;

    @SerializedName("request_id")
    public long mRequestId;

    /**
     * 判断接口返回是否成功
     *
     * @return true/false
     */
    public boolean isSuccess() {
        // Only an errno of 0 counts as success; every other value, positive or negative, is a
        // failure.
        return this.errno == NO_ERROR;
    }

    @Override
    public String toString() {
        return "request_id:" + mRequestId + ",errno:" + errno;
    }
}
