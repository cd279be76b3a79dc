/*
 * Gson model of one news channel configured on the server; is_https maps onto isHttps, and the
 * other fields use their own names under Gson's default naming.
 */
package com.baidu.netdisA.newsfeed.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端配置的一个资讯频道: id, 标题, 是否用 https, 以及可选的完整地址
 */
public class ConfigNewsChannel {

    public String id;

    public String title;

    @SerializedName("is_https")
    public boolean isHttps;

    public String url;

    @Override
    public String toString() {
        return "ConfigNewsChannel [id=" + id + ", title=" + title + ", isHttps=" + isHttps + ", url=" + url + "]";
    }
}
