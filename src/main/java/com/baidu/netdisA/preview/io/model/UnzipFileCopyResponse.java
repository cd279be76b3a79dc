/*
 * Reply to an unzip file-copy request, giving the request id and the task id as a string read from
 * the "taskid" key.
 */
package com.baidu.netdisA.preview.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UnzipFileCopyResponse extends BaseResponse {
    private static final String TAG = "UnzipFileCopyResponse";

    @SerializedName("request_id")
    public long request_id;

    @SerializedName("taskid")
    public String taskid;
}
