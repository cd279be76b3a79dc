/*
 * Gson target for the plugin-list reply: errno comes from BaseResponse, result holds the plugin
 * records to merge, droplist holds ids whose local_state is set to 5, and modifytime is saved as
 * the next querytime.
 */
package com.baidu.netdisA.dynamic.base.network.response;

import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 插件网络类
 */
public class OnlinePluginListResponse extends BaseResponse {
    private static final String TAG = "OnlinePluginListResponse";

    @SerializedName("result")
    public List<PluginInfo> plugins;

    @SerializedName("droplist")
    public List<String> dropList;

    @SerializedName("modifytime")
    public long modifyTime;

}
