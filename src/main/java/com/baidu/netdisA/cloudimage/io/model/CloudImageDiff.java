/*
 * Gson-mapped page of a cloud album diff: the image list, the cursor to resume from, and whether
 * the server has more pages.
 */
package com.baidu.netdisA.cloudimage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 差异实体类
 */

public class CloudImageDiff extends BaseResponse {
    /**  是否还有数据 */
    @SerializedName("has_more")
    public boolean isHasMore;

    /** 游标 */
    public String cursor;

    @SerializedName("list")
    public CloudImage[] imageList;
}
