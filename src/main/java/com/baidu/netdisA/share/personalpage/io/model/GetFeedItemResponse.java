/*
 * Gson target for a single feed reply, where the Feed object arrives under the JSON key
 * "feedinfo".
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GetFeedItemResponse extends BaseResponse {

    private static final String TAG  = "GetFeedItemResponse";

    @SerializedName("feedinfo")
    public Feed feed;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetFeedItemResponse ")
               .append("[errno=")
               .append(errno)
               .append(", feedInfo=")
               .append(feed)
               .append("]");
        return builder.toString();
    }

}
