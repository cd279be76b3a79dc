/*
 * Holds a list of uk values, a list of uname strings and one msg text, each filled by Gson from
 * the JSON key of the same name.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MsgTargetsBean {

    @SerializedName("uk")
    public ArrayList<Long> uk;           // 用户uk列表

    @SerializedName("uname")
    public ArrayList<String> uname;      // 用户名列表

    @SerializedName("msg")
    public String msg;                 // 消息

}
