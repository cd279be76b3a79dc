/*
 * Gson-mapped response holding a plain list of cloud album images read from the JSON key list.
 */
package com.baidu.netdisA.cloudimage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CloudImages extends BaseResponse {
    private static final String TAG = "CloudImages";

    /** 图片列表*/
    @SerializedName("list")
    public CloudImage[] imageList;
}
