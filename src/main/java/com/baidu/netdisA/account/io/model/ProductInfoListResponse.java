/*
 * Gson response that holds the product_infos list and the server's currenttime value, with a
 * readable toString.
 */
package com.baidu.netdisA.account.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductInfoListResponse extends BaseResponse {
    @SerializedName("product_infos")
    public ArrayList<ProductInfo> infoList;
    @SerializedName("currenttime")
    public long serverCurrentTime;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ProductInfoListResponse [");
        // A null list is left out entirely. For example, a response with time 5 and no list prints
        // as ProductInfoListResponse [serverCurrentTime=5].
        if (infoList != null) {
            builder.append("infoList=");
            builder.append(infoList);
            builder.append(", ");
        }
        builder.append("serverCurrentTime=");
        builder.append(serverCurrentTime);
        builder.append("]");
        return builder.toString();
    }
}
