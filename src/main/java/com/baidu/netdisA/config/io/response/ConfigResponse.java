package com.baidu.netdisA.config.io.response;

import com.google.gson.annotations.SerializedName;

/**
 * One server configuration: its key, its value (usually a JSON text) and the value's version.
 */
public class ConfigResponse {
    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

    @SerializedName("version")
    public String version;
}
