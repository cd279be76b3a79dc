/*
 * Install settings decoded with Gson from a plugin's extinfo JSON string: display order,
 * auto-install and auto-download flags, package name and version code.
 */
package com.baidu.netdisA.dynamic.base.info;

import com.google.gson.annotations.SerializedName;

/**
 * 插件配置基本类
 */
public class PluginInstallConfig {

    @SerializedName("sort")
    public int sortOrder;//显示顺序

    @SerializedName("auto_install")
    public boolean autoInstall;

    @SerializedName("auto_download")
    public boolean autoDownload;

    @SerializedName("package_name")
    public String packageName;

    @SerializedName("version_code")
    public int versionCode;
}
