/*
 * Gson target for the hot-user dynamic feed reply. It has the same shape as the plain dynamic feed
 * response: a "total_count" total plus Feed records.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetHotUserDynamicFeedListResponse extends BaseResponse {

    private static final String TAG  = "GetHotUserDynamicFeedListResponse";

    @SerializedName("total_count")
    public int                  totalCount;

    public ArrayList<Feed>      records;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetHotUserDynamicFeedListResponse ")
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
