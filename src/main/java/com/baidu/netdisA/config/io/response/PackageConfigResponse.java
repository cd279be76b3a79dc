package com.baidu.netdisA.config.io.response;

import com.baidu.netdisA.config.service.MimeTypeConfig;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One app of the launch permission configuration; version 1 means its signature is checked.
 */
public class PackageConfigResponse {
    @SerializedName("package_name")
    public String packageName;

    @SerializedName("version")
    public int version;

    @SerializedName("sign_md5")
    public String signMd5;

    @SerializedName("show_avatar")
    public boolean avatarVisible;

    @SerializedName("entries")
    public List<MimeTypeConfig> entries;
}
