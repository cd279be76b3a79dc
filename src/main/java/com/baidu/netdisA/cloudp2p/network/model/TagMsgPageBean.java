/*
 * Carries one page of tags and tagged messages that Gson fills from JSON, with has_more held as an
 * int flag rather than a boolean.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TagMsgPageBean {

    @SerializedName("has_more")
    public int hasMore;                           // 是否有更多数据

    @SerializedName("tag_list")
    public ArrayList<TagBean> tagList;          // 标签列表

    @SerializedName("msg_list")
    public ArrayList<TagGroupShareInfoBean> msgList;   // 消息列表
}
