/*
 * Gson target for a transfer task status reply: an int progress from "process" and the failed
 * entries from "fail_list" as InfoResponse objects.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QueryAlbumTransferTaskResponse extends BaseResponse {
    /**
     * 转存任务的完成进度
     */
    public int process;

    /**
     * 转存失败的列表
     */
    @SerializedName("fail_list")
    public ArrayList<InfoResponse> failList;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("QueryAlbumTransferTaskResponse ")
               .append("[process=")
               .append(process)
               .append(", failList=")
               .append(failList==null?"null":failList)
               .append("]");
        return builder.toString();
    }
}
