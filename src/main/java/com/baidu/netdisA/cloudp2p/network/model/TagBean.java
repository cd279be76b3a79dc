/*
 * Holds one tag as Gson reads it from JSON, with parent_id naming its parent tag and ctime and
 * mtime its times.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class TagBean {

    @SerializedName("tag_id")
    public long tagId;          // 标签ID

    @SerializedName("parent_id")    
    public long parentId;      // 父标签ID

    @SerializedName("name")    
    public String name;      // 标签名

    @SerializedName("ctime")    
    public long ctime;      // 创建时间

    @SerializedName("mtime")    
    public long mtime;      // 最后修改时间

    /**
     * status is a long here, unlike the int status fields of the message beans.
     */
    @SerializedName("status")    
    public long status;      // 状态
}
