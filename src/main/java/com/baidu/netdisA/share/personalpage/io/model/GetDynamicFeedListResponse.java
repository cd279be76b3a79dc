/*
 * Gson target for a dynamic feed list reply, holding the total from "total_count" and the Feed
 * records.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetDynamicFeedListResponse extends BaseResponse {

    @SerializedName("total_count")
    public int              totalCount;

    /**
     * Has no SerializedName, so it binds to the JSON key "records" and stays null when that key is
     * absent.
     */
    public ArrayList<Feed>  records;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetDynamicFeedListResponse ")
               .append("[errno=")
               .append(errno)
               .append(", totalCount=")
               .append(totalCount)
               .append(", records=")
               .append(records)
               .append("]");
        return builder.toString();
    }

}
