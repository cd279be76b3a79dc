/*
 * Gson target wrapping a UserInfo object read from the JSON key "user_info".
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GetUserInfoResponse extends BaseResponse {

    private static final String TAG  = "GetUserInfoResponse";

    @SerializedName("user_info")
    public UserInfo             userInfo;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetUserInfoResponse ")
               .append("[userInfo=")
               .append(userInfo)
               .append("]");
        return builder.toString();
    }
}
