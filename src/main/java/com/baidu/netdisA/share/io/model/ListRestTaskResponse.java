package com.baidu.netdisA.share.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * REST reply listing offline tasks: a total count and the task info entries under task_info.
 */
public class ListRestTaskResponse  extends RestResponse {
    private static final String TAG = "ListTaskRestResponse";

    public int total;
    @SerializedName("task_info")
    public List<RestTaskInfo> taskInfo;

}
