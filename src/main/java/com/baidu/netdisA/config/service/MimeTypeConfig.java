package com.baidu.netdisA.config.service;

import com.google.gson.annotations.SerializedName;

/**
 * An entry a permitted app may launch: the intent action name and its MIME type (may be empty).
 */
public class MimeTypeConfig {
    @SerializedName("name")
    public String name;

    @SerializedName("mime_type")
    public String mimeType;
}
